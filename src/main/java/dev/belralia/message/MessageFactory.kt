package dev.belralia.message

import dev.belralia.ioc.DependencyFactory

/**
 * Creates the [MessageHandler] of [clazz] through the [DependencyFactory] when [instance] is first read.
 */
public class MessageFactory<T>(dependencyFactory: DependencyFactory, clazz: Class<out T>) {
    /**
     * Lazy caches the handler, so one factory asks getInstance at most once unless it throws.
     */
    public val instance: T by lazy { dependencyFactory.getInstance(clazz) }
}
