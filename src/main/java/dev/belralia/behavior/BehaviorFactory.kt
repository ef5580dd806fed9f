package dev.belralia.behavior

import dev.belralia.ioc.DependencyFactory

/**
 * Creates the [Behavior] of [clazz] through the [DependencyFactory] when [instance] is first read.
 */
public class BehaviorFactory<T>(dependencyFactory: DependencyFactory, clazz: Class<out T>) {
    /**
     * The default lazy is synchronized, so getInstance runs once per factory unless it throws.
     */
    public val instance: T by lazy { dependencyFactory.getInstance(clazz) }
}
