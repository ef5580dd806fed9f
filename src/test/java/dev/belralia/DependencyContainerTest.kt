/*
 * Checks that a DependencyContainer built over the fixture classes keys command and query handlers
 * by the class they handle, lists every message handler and gives one factory per behavior class.
 * One ListDependencyFactory is kept as a field, so its created list shows which handler classes
 * were instantiated and in what order. The handled log is top-level and shared across tests, so it
 * is cleared before each one.
 */
package dev.belralia

import dev.belralia.ioc.DependencyContainer
import dev.belralia.query.QueryHandler
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class DependencyContainerTest {
    private val factory = ListDependencyFactory(fixtureClasses)
    private val container = DependencyContainer(factory)

    @BeforeEach
    fun clear() = handled.clear()

    @Test
    fun `commands are found directly and through a generic base and created on first use`() = runBlocking<Unit> {
        assertEquals(setOf(Deposit::class.java, Withdraw::class.java), container.commandMap.keys)
        // Building the container has created nothing yet, so handlers are only made when an
        // instance is first read.
        assertEquals(emptyList<Class<*>>(), factory.created)
        val deposit = container.commandMap.getValue(Deposit::class.java)
        deposit.instance.handle(Deposit(5))
        // The second read of the same factory's instance creates no new handler, so DepositHandler
        // appears once in created below.
        deposit.instance.handle(Deposit(7))
        container.commandMap.getValue(Withdraw::class.java).instance.handle(Withdraw(3))

        assertEquals(listOf(DepositHandler::class.java, WithdrawHandler::class.java), factory.created)
        // The Withdraw entry comes from the generic base LoggingCommandHandler, which logs the
        // subclass's simple name.
        assertEquals(listOf("deposited 5", "deposited 7", "WithdrawHandler handled Withdraw(amount=3)"), handled)
    }

    @Test
    fun `a query's handler returns its result and a raw handler is not registered`() = runBlocking<Unit> {
        @Suppress("UNCHECKED_CAST")
        val add = container.queryMap.getValue(Add::class.java).instance as QueryHandler<Add, Int>

        assertEquals(5, add.handle(Add(2, 3)))
        // DoubleHandler fixes its query types through IntQueryHandler, and it is absent from the
        // keys.
        assertEquals(setOf(Add::class.java), container.queryMap.keys)
    }

    @Test
    fun `a message lists all its handlers and a subclass of a concrete handler`() {
        // LoudPingLogger has no type argument of its own but is listed, and the order follows
        // fixtureClasses.
        assertEquals(
            listOf(PingLogger::class.java, PingFailer::class.java, LoudPingLogger::class.java),
            pingHandlers(container).map { it.javaClass },
        )
    }

    @Test
    fun `each behavior class gets a factory that gives its instance`() {
        assertEquals(
            setOf(AuditBehavior::class.java, TimingBehavior::class.java),
            container.behaviorSet.map { it.instance?.javaClass }.toSet(),
        )
    }
}
