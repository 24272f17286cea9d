package com.engine.core.interceptor;

/**
 * Stand-in for e-cology's command interface com.engine.core.interceptor.Command.
 */
public interface Command<T> {

    T execute(CommandContext commandContext);
}
