/*
 * Maps a person group's list type to its stored code: named persons or a condition.
 */
package com.engine.attendance.enums;

/**
 * 人员分组名单类型
 */
public enum PersonGroupListTypeEnum {
    PERSON("0"), // 指定人员
    CONDITION("1"); // 指定条件

    private final String key;

    PersonGroupListTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
