package dev.belralia

import dev.belralia.behavior.Behavior
import dev.belralia.command.Command
import dev.belralia.command.CommandHandler
import dev.belralia.ioc.DependencyContainer
import dev.belralia.ioc.DependencyFactory
import dev.belralia.message.Message
import dev.belralia.message.MessageHandler
import dev.belralia.query.QueryHandler

/**
 * The caller's part for the tests and the example: a [DependencyFactory] over a fixed list of classes.
 */
class ListDependencyFactory(private val classes: List<Class<*>>) : DependencyFactory {
    /**
     * Records every getInstance call in order, so tests can check when and how often handlers are
     * built.
     */
    val created: MutableList<Class<*>> = mutableListOf()

    /**
     * isAssignableFrom also matches subclasses, so LoudPingLogger counts as a MessageHandler; the
     * list order is kept.
     */
    override fun <T> getSubTypesOf(type: Class<T>): Collection<Class<out T>> =
        classes.filter(type::isAssignableFrom).map { it.asSubclass(type) }

    override fun <T> getInstance(clazz: Class<T>): T {
        created += clazz
        // Uses the no-argument constructor, which every fixture class has.
        return clazz.getDeclaredConstructor().newInstance()
    }
}

/** What the handlers below did, in order. */
val handled: MutableList<String> = mutableListOf()

data class Deposit(val amount: Int) : Command
data class Withdraw(val amount: Int) : Command
data class Add(val a: Int, val b: Int)
data class Ping(val text: String) : Message

class DepositHandler : CommandHandler<Deposit> {
    override suspend fun handle(command: Deposit) {
        handled += "deposited ${command.amount}"
    }
}

/** A generic base class; [WithdrawHandler] fixes its type. */
abstract class LoggingCommandHandler<T : Command> : CommandHandler<T> {
    /**
     * javaClass is the concrete class, so WithdrawHandler logs its own name, not this base's.
     */
    override suspend fun handle(command: T) {
        handled += "${javaClass.simpleName} handled $command"
    }
}

class WithdrawHandler : LoggingCommandHandler<Withdraw>()

class AddHandler : QueryHandler<Add, Int> {
    override suspend fun handle(query: Add): Int = query.a + query.b
}

/** Fixes the query types in an interface of its own, so a handler of it has no parameterized type. */
interface IntQueryHandler : QueryHandler<Int, Int>

/**
 * Implements QueryHandler only through IntQueryHandler, so the container registers no key for it.
 */
class DoubleHandler : IntQueryHandler {
    override suspend fun handle(query: Int): Int = query * 2
}

open class PingLogger : MessageHandler<Ping> {
    override suspend fun handle(message: Ping) {
        handled += "${javaClass.simpleName} got ${message.text}"
    }
}

/**
 * Always throws; the dispatch tests use it to tell the two strategies apart.
 */
class PingFailer : MessageHandler<Ping> {
    override suspend fun handle(message: Ping) {
        throw IllegalStateException("cannot handle ${message.text}")
    }
}

class LoudPingLogger : PingLogger()

class AuditBehavior : Behavior
class TimingBehavior : Behavior

val fixtureClasses: List<Class<*>> = listOf(
    DepositHandler::class.java,
    WithdrawHandler::class.java,
    AddHandler::class.java,
    DoubleHandler::class.java,
    PingLogger::class.java,
    PingFailer::class.java,
    LoudPingLogger::class.java,
    AuditBehavior::class.java,
    TimingBehavior::class.java,
)

/** The handlers that [container] lists for [Ping], in the order it lists them. */
@Suppress("UNCHECKED_CAST")
fun pingHandlers(container: DependencyContainer): List<MessageHandler<in Ping>> =
    container.messageMap.getValue(Ping::class.java).map { it.instance as MessageHandler<Ping> }
