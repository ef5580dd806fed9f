/*
 * Builds lookup tables of handler factories when constructed, by scanning the subtypes the given
 * factory reports for queries, commands, messages and behaviors. Each handler class is keyed by a
 * value that getParametersFromClass derives either from a parameterized interface the class
 * implements or from its generic superclass. The class is then wrapped, together with the
 * dependency factory, in a factory object rather than being instantiated here. Query and command
 * keys hold one factory each, while message keys collect a list so that several handlers can
 * answer one message.
 */
package dev.belralia.ioc

import dev.belralia.behavior.Behavior
import dev.belralia.behavior.BehaviorFactory
import dev.belralia.command.Command
import dev.belralia.command.CommandFactory
import dev.belralia.command.CommandHandler
import dev.belralia.message.MessageFactory
import dev.belralia.message.MessageHandler
import dev.belralia.query.QueryFactory
import dev.belralia.query.QueryHandler
import dev.belralia.registry.RegistryProvider
import java.lang.reflect.ParameterizedType
import java.util.HashMap
import java.util.HashSet

/**
 * Dependency container to provide objects and lazily create them by registered characteristics
 */
public class DependencyContainer(dependencyFactory: DependencyFactory) : RegistryProvider() {
    /**
     * Holds one factory per key, so when two command handler classes produce the same key, the one
     * registered last replaces the earlier entry.
     */
    public val commandMap: HashMap<Class<*>, CommandFactory<CommandHandler<Command>>> = hashMapOf()
    /**
     * Follows the same single-factory-per-key rule as commandMap, and is filled from query handler
     * subtypes.
     */
    public val queryMap: HashMap<Class<*>, QueryFactory<QueryHandler<*, *>>> = hashMapOf()
    /**
     * Unlike the other maps, each key keeps a list that grows with every registration, so all
     * handlers matching a message stay reachable.
     */
    public val messageMap: HashMap<Class<*>, MutableList<MessageFactory<MessageHandler<*>>>> = hashMapOf()
    /**
     * Behavior factories carry no key, and whether two factories for one class collapse into one
     * entry here depends on BehaviorFactory's equality.
     */
    public val behaviorSet: HashSet<BehaviorFactory<*>> = hashSetOf()

    init {
        // Each query handler class is checked along three paths in turn: its own parameterized
        // interfaces, then a parameterized superclass, then a plain superclass that is itself a
        // query handler. A class found by more than one path may write the same key again, and the
        // last write wins.
        dependencyFactory.getSubTypesOf(QueryHandler::class.java)
            .filter { QueryHandler::class.java.isAssignableFrom(it) }
            .forEach { clazz ->
                clazz.genericInterfaces
                    .filterIsInstance<ParameterizedType>()
                    .map { getParametersFromClass(it) }
                    .forEach {
                        queryMap[it] = QueryFactory(dependencyFactory, clazz)
                    }
                // Covers handlers that inherit the interface from a base class instead of
                // declaring it directly; for a parameterized superclass, the key comes from the
                // superclass's own type arguments, once per parameterized interface of its raw
                // class.
                when (val superClass = clazz.genericSuperclass) {
                    is ParameterizedType -> {
                        (superClass.rawType as Class<*>).genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(superClass) }
                            .forEach { queryMap[it] = QueryFactory(dependencyFactory, clazz) }
                    }
                    is Class<*> -> {
                        // return@forEach ends work on this class only and moves on to the next
                        // subtype, so a plain superclass that is not a query handler contributes
                        // nothing.
                        if (!QueryHandler::class.java.isAssignableFrom(superClass)) return@forEach

                        superClass.genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(it) }
                            .forEach { queryMap[it] = QueryFactory(dependencyFactory, clazz) }
                    }
                }
            }

        // Uses the same three-path registration as for queries, this time filling commandMap.
        dependencyFactory.getSubTypesOf(CommandHandler::class.java)
            .filter { CommandHandler::class.java.isAssignableFrom(it) }
            .forEach { clazz ->
                clazz.genericInterfaces
                    .filterIsInstance<ParameterizedType>()
                    .map { getParametersFromClass(it) }
                    .forEach {
                        commandMap[it] = CommandFactory(dependencyFactory, clazz)
                    }
                when (val superClass = clazz.genericSuperclass) {
                    is ParameterizedType -> {
                        (superClass.rawType as Class<*>).genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(superClass) }
                            .forEach { commandMap[it] = CommandFactory(dependencyFactory, clazz) }
                    }
                    is Class<*> -> {
                        if (!CommandHandler::class.java.isAssignableFrom(superClass)) return@forEach
                        superClass.genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(it) }
                            .forEach {
                                commandMap[it] = CommandFactory(dependencyFactory, clazz)
                            }
                    }
                }
            }

        dependencyFactory.getSubTypesOf(MessageHandler::class.java)
            .filter { MessageHandler::class.java.isAssignableFrom(it) }
            .forEach { clazz ->
                clazz.genericInterfaces
                    .filterIsInstance<ParameterizedType>()
                    .map { getParametersFromClass(it) }
                    .forEach {
                        // getOrPut creates an empty list the first time a key appears, so the add
                        // always has a list to append to.
                        messageMap.getOrPut(it, { arrayListOf() }).add(
                            MessageFactory(
                                dependencyFactory,
                                clazz
                            )
                        )
                    }
                when (val superClass = clazz.genericSuperclass) {
                    is ParameterizedType -> {
                        (superClass.rawType as Class<*>).genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(superClass) }
                            .forEach {
                                messageMap.getOrPut(it, { arrayListOf() }).add(
                                    MessageFactory(
                                        dependencyFactory,
                                        clazz
                                    )
                                )
                            }
                    }
                    is Class<*> -> {
                        if (!MessageHandler::class.java.isAssignableFrom(superClass)) return@forEach
                        superClass.genericInterfaces
                            .filterIsInstance<ParameterizedType>()
                            .map { getParametersFromClass(it) }
                            .forEach {
                                messageMap.getOrPut(
                                    it,
                                    { arrayListOf() }).add(
                                    MessageFactory(
                                        dependencyFactory,
                                        clazz
                                    )
                                )
                            }
                    }
                }
            }

        // Behaviors are registered without inspecting generics, and every subtype that passes the
        // filter gets its own factory.
        dependencyFactory.getSubTypesOf(Behavior::class.java)
            .filter { Behavior::class.java.isAssignableFrom(it) }
            .forEach {
                behaviorSet.add(BehaviorFactory(dependencyFactory, it))
            }
    }
}
