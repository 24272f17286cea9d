/*
 * Maps schedule sources to stored codes; calendar scheduling is the only source.
 */
package com.engine.attendance.enums;

/**
 * 排班途径
 */
public enum RegularScheduleTypeEnum {
    CALENDAR("0"); // 日历排班

    private final String key;

    RegularScheduleTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
