package com.engine.core.interceptor;

/**
 * Stand-in for e-cology's command executor: runs the command in a new context, with no interceptors.
 */
public class CommandExecutor {

    public <T> T execute(Command<T> command) {
        return command.execute(new CommandContext());
    }
}
