package dev.belralia

import dev.belralia.dispatchers.NonThrowableDispatchStrategy
import dev.belralia.dispatchers.ThrowableDispatchStrategy
import dev.belralia.exceptions.MessageExceptions
import dev.belralia.ioc.DependencyContainer
import dev.belralia.query.QueryHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Plays the library's caller: builds a [DependencyContainer] over the fixture classes, sends a command, asks a
 * query, publishes a message with each strategy and lists the behaviors. Run it with the README's command.
 */
fun main(): Unit = runBlocking {
    val container = DependencyContainer(ListDependencyFactory(fixtureClasses))

    container.commandMap.getValue(Deposit::class.java).instance.handle(Deposit(120))
    println("command Deposit(120): $handled")
    // handled is shared by all fixtures, so it is cleared after each step to report that step
    // alone.
    handled.clear()

    @Suppress("UNCHECKED_CAST")
    val add = container.queryMap.getValue(Add::class.java).instance as QueryHandler<Add, Int>
    println("query Add(2, 40) returned ${add.handle(Add(2, 40))}")

    for (strategy in listOf(ThrowableDispatchStrategy(), NonThrowableDispatchStrategy())) {
        val thrown = runCatching {
            strategy.dispatch(Ping("hello"), pingHandlers(container), Dispatchers.Default)
        }.exceptionOrNull()
        // NonThrowableDispatchStrategy wraps failures in MessageExceptions, so their messages are
        // listed; the other strategy throws PingFailer's exception itself.
        val failures = if (thrown is MessageExceptions) thrown.exceptions.map { it.message } else thrown?.message
        println("${strategy.javaClass.simpleName} ran $handled, threw ${thrown?.javaClass?.simpleName}: $failures")
        handled.clear()
    }

    println("behaviors: ${container.behaviorSet.map { it.instance?.javaClass?.simpleName }.sortedBy { it }}")
}
