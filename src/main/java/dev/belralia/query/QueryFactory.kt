package dev.belralia.query

import dev.belralia.ioc.DependencyFactory

/**
 * Creates the [QueryHandler] of [clazz] through the [DependencyFactory] when [instance] is first read.
 */
public class QueryFactory<T>(dependencyFactory: DependencyFactory, clazz: Class<out T>) {
    /**
     * The handler is built on the first read only, then reused for every later query.
     */
    public val instance: T by lazy { dependencyFactory.getInstance(clazz) }
}
