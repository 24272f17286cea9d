package com.cloudstore.eccom.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for e-cology's result holder com.cloudstore.eccom.result.WeaResultMsg: a map with a status.
 */
public class WeaResultMsg {
    private final Map<String, Object> resultMap = new HashMap<>();

    public WeaResultMsg(boolean status) {
        resultMap.put("status", status);
    }

    public void putAll(Map<String, Object> data) {
        resultMap.putAll(data);
    }

    public void success() {
        resultMap.put("status", true);
    }

    public Map<String, Object> getResultMap() {
        return resultMap;
    }
}
