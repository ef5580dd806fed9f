package dev.belralia.message

/**
 * A message that a [dev.belralia.dispatchers.DispatchStrategy] delivers to its [MessageHandler]'s.
 */
public interface Message
