package dev.belralia.behavior

/**
 * A behavior that the [dev.belralia.ioc.DependencyContainer] collects; it has no key.
 */
public interface Behavior
