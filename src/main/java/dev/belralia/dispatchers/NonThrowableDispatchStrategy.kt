package dev.belralia.dispatchers

import dev.belralia.exceptions.MessageExceptions
import dev.belralia.message.Message
import dev.belralia.message.MessageHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Implementation of the [DispatchStrategy] that dispatches the [Message] to all of the [MessageHandler]'s
 * and throws an [MessageExceptions] containing all errors that occurred during the [MessageHandler] executions.
 */
public class NonThrowableDispatchStrategy : DispatchStrategy {

    override suspend fun <T : Message> dispatch(
        message: T,
        messageHandlers: Collection<MessageHandler<in T>>,
        dispatcher: CoroutineDispatcher,
    ) {
        coroutineScope {
            withContext(dispatcher) {
                val exceptions: MutableList<Throwable> = mutableListOf()

                // Handlers run one after another, each suspending to completion before the next
                // starts, so a failing handler never stops the rest.
                messageHandlers.forEach { handler ->
                    try {
                        handler.handle(message)
                    } catch (ex: Exception) {
                        exceptions.add(ex)
                    }
                }

                // With no handlers or no failures, nothing is thrown.
                if (exceptions.isNotEmpty()) {
                    // Errors keep handler order, one entry per failed handler.
                    throw MessageExceptions(exceptions.toTypedArray())
                }
            }
        }
    }
}
