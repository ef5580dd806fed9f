package dev.belralia.dispatchers

import dev.belralia.message.Message
import dev.belralia.message.MessageHandler
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Delivers a [Message] to its [MessageHandler]'s on a [CoroutineDispatcher].
 */
public interface DispatchStrategy {
    /**
     * The `in T` projection lets a handler of a supertype of T, such as MessageHandler<Message>,
     * take T.
     */
    public suspend fun <T : Message> dispatch(
        message: T,
        messageHandlers: Collection<MessageHandler<in T>>,
        dispatcher: CoroutineDispatcher,
    )
}
