/*
 * Maps checkbox states to the stored strings "1" and "0".
 */
package com.engine.attendance.enums;

/**
 * 复选框取值
 */
public enum CheckBoxEnum {
    CHECKED("1"),
    UNCHECKED("0");

    private final String key;

    CheckBoxEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
