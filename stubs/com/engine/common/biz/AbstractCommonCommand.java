package com.engine.common.biz;

import com.engine.core.interceptor.Command;

import java.util.Map;

import weaver.hrm.User;

/**
 * Stand-in for e-cology's command base class com.engine.common.biz.AbstractCommonCommand.
 */
public abstract class AbstractCommonCommand<T> implements Command<T> {
    protected User user;
    protected Map<String, Object> params;
}
