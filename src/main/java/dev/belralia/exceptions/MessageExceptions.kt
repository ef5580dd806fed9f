package dev.belralia.exceptions

/**
 * Thrown once a message's handlers have all run, holding each handler's failure in handler order.
 */
public class MessageExceptions(public val exceptions: Array<Throwable>) : Exception()
