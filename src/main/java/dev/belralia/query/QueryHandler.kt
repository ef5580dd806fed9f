package dev.belralia.query

/**
 * Handles a query of type [Q] and returns its result of type [R].
 */
public interface QueryHandler<Q, R> {
    /**
     * Q has no bound, so any class, such as Add, can be a query.
     */
    public suspend fun handle(query: Q): R
}
