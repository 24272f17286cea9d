package com.engine.core.interceptor;

/**
 * Stand-in for e-cology's com.engine.core.interceptor.CommandContext, handed to each command it runs.
 */
public class CommandContext {
}
