package dev.belralia.registry

import java.lang.reflect.ParameterizedType

/**
 * Base of the registries that key handlers by the class they handle.
 */
public abstract class RegistryProvider {
    /**
     * Returns the first type argument of [type]: the command, query or message class a handler handles.
     */
    protected fun getParametersFromClass(type: ParameterizedType): Class<*> =
        type.actualTypeArguments[0] as Class<*>
}
