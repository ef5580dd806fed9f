package dev.belralia.command

/**
 * Handles a [Command] of type [T].
 */
public interface CommandHandler<T : Command> {
    /**
     * A suspending call, so callers need a coroutine, as the tests get from runBlocking.
     */
    public suspend fun handle(command: T)
}
