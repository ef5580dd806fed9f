package dev.belralia.command

import dev.belralia.ioc.DependencyFactory

/**
 * Creates the [CommandHandler] of [clazz] through the [DependencyFactory] when [instance] is first read.
 */
public class CommandFactory<T>(dependencyFactory: DependencyFactory, clazz: Class<*>) {
    /**
     * clazz is untyped, so this cast is unchecked; a wrong T fails only where the instance is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    public val instance: T by lazy { dependencyFactory.getInstance(clazz) as T }
}
