package dev.belralia.message

/**
 * Handles a [Message] of type [T]; a message may have many handlers.
 */
public interface MessageHandler<T : Message> {
    /**
     * A throw here goes to the DispatchStrategy, which decides whether later handlers still run.
     */
    public suspend fun handle(message: T)
}
