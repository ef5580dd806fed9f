/*
 * Checks both dispatch strategies against the fixtures' Ping handlers, which are listed as
 * PingLogger, PingFailer, LoudPingLogger. Each handler writes to the shared handled log, so the
 * log shows which handlers ran. runCatching captures what dispatch throws, so both the exception
 * and the log can be checked.
 */
package dev.belralia

import dev.belralia.dispatchers.NonThrowableDispatchStrategy
import dev.belralia.dispatchers.ThrowableDispatchStrategy
import dev.belralia.exceptions.MessageExceptions
import dev.belralia.ioc.DependencyContainer
import dev.belralia.message.MessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class DispatchStrategyTest {
    private val handlers = pingHandlers(DependencyContainer(ListDependencyFactory(fixtureClasses)))

    @BeforeEach
    fun clear() = handled.clear()

    @Test
    fun `ThrowableDispatchStrategy runs handlers in order and stops at the first failure`() = runBlocking {
        val thrown = runCatching {
            ThrowableDispatchStrategy().dispatch(Ping("hi"), handlers, Dispatchers.Default)
        }.exceptionOrNull()

        assertEquals("cannot handle hi", (thrown as IllegalStateException).message)
        // Only PingLogger ran: PingFailer's exception ends the dispatch before LoudPingLogger.
        assertEquals(listOf("PingLogger got hi"), handled)
    }

    @Test
    fun `NonThrowableDispatchStrategy runs every handler and throws all failures in order`() = runBlocking {
        // This extra failing handler goes last, so two failures are collected in order.
        val second = object : MessageHandler<Ping> {
            override suspend fun handle(message: Ping) = throw IllegalArgumentException("second")
        }
        val thrown = runCatching {
            NonThrowableDispatchStrategy().dispatch(Ping("hi"), handlers + second, Dispatchers.Default)
        }.exceptionOrNull()

        // The failures come in handler order (PingFailer, then second), and LoudPingLogger still
        // ran between them.
        assertEquals(listOf("cannot handle hi", "second"), (thrown as MessageExceptions).exceptions.map { it.message })
        assertEquals(listOf("PingLogger got hi", "LoudPingLogger got hi"), handled)
        val none = runCatching {
            // take(1) leaves only PingLogger, so nothing fails and nothing is thrown.
            NonThrowableDispatchStrategy().dispatch(Ping("ok"), handlers.take(1), Dispatchers.Default)
        }.exceptionOrNull()
        assertNull(none)
        assertEquals("PingLogger got ok", handled.last())
    }
}
