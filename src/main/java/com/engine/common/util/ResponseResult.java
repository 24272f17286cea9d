/*
 * Wraps an API operation and turns its outcome into ApiReturnTools JSON. The operation runs only
 * when a user is present, and an exception becomes a 500 error instead of propagating. The value
 * returned through R is always one of those JSON strings.
 */
package com.engine.common.util;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.hrm.User;

/**
 * 执行接口方法并返回JSON：未登录或出错时返回错误信息
 *
 * @param <T> 方法参数
 * @param <R> 返回结果
 */
public class ResponseResult<T, R> {
    private static final Logger log = LoggerFactory.getLogger(ResponseResult.class);
    private final User user;

    public ResponseResult(User user) {
        this.user = user;
    }

    @SuppressWarnings("unchecked")
    public R run(Function<T, ?> function, T arg) {
        if (user == null) {
            // The function is not called at all without a user.
            return (R) ApiReturnTools.error("401", "not signed in");
        }
        try {
            return (R) ApiReturnTools.success(function.apply(arg));
        } catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            // String.valueOf turns a null exception message into the text "null" rather than
            // failing.
            return (R) ApiReturnTools.error("500", String.valueOf(e.getMessage()));
        }
    }
}
