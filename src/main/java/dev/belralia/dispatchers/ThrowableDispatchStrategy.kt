/*
 * Delivers a message to its handlers one after another on the coroutine dispatcher the caller
 * supplies, suspending until all of them have finished.
 */
package dev.belralia.dispatchers

import dev.belralia.message.Message
import dev.belralia.message.MessageHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Implementation of the [DispatchStrategy] that dispatches the [Message] to all of the [MessageHandler]'s.
 */
public class ThrowableDispatchStrategy : DispatchStrategy {

    override suspend fun <T : Message> dispatch(
        message: T,
        messageHandlers: Collection<MessageHandler<in T>>,
        dispatcher: CoroutineDispatcher,
    ) {
        coroutineScope {
            withContext(dispatcher) {
                // Handlers run in collection order; the first exception propagates unchanged and
                // every later handler is skipped.
                messageHandlers.forEach { it.handle(message) }
            }
        }
    }
}
