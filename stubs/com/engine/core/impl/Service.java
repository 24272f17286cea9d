package com.engine.core.impl;

import com.engine.core.interceptor.CommandExecutor;

import weaver.hrm.User;

/**
 * Stand-in for e-cology's service base class com.engine.core.impl.Service: the signed-in user and the command executor.
 */
public class Service {
    protected User user;
    protected CommandExecutor commandExecutor;

    public void setUser(User user) {
        this.user = user;
    }

    public void setCommandExecutor(CommandExecutor commandExecutor) {
        this.commandExecutor = commandExecutor;
    }
}
