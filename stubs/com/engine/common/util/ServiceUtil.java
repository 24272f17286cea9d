package com.engine.common.util;

import com.engine.core.impl.Service;
import com.engine.core.interceptor.CommandExecutor;

import weaver.hrm.User;

/**
 * Stand-in for e-cology's com.engine.common.util.ServiceUtil: a new service with its user and command executor set.
 */
public class ServiceUtil {

    public static <T extends Service> T getService(Class<T> serviceClass) {
        return getService(serviceClass, null);
    }

    public static <T extends Service> T getService(Class<T> serviceClass, User user) {
        try {
            T service = serviceClass.newInstance();
            service.setUser(user);
            service.setCommandExecutor(new CommandExecutor());
            return service;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + serviceClass, e);
        }
    }
}
