/*
 * Builds the JSON strings returned by the API: success carries code "200", status true and the
 * data; error carries the given code, status false and a message. Both use insertion-ordered maps,
 * so the keys appear in JSON in the order they are put.
 */
package com.engine.common.util;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口返回的JSON
 */
public class ApiReturnTools {

    public static String success(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", "200");
        result.put("status", true);
        result.put("data", data);
        return JSON.toJSONString(result);
    }

    public static String error(String code, String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("status", false);
        result.put("msg", msg);
        return JSON.toJSONString(result);
    }
}
