package dev.belralia.ioc

/**
 * The caller's source of classes and instances, handed to the [DependencyContainer].
 */
public interface DependencyFactory {
    /**
     * Returns the concrete classes that extend or implement [type].
     */
    public fun <T> getSubTypesOf(type: Class<T>): Collection<Class<out T>>

    /**
     * Returns the instance of [clazz].
     */
    public fun <T> getInstance(clazz: Class<T>): T
}
