package dev.belralia.command

/**
 * A command that exactly one [CommandHandler] handles.
 */
public interface Command
