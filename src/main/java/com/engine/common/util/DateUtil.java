/*
 * Provides date helpers over ISO yyyy-MM-dd strings using java.time, plus a Calendar-based month
 * lookup. getTime accepts a date with an optional minute- or second-precision time. The day
 * arithmetic returns strings in the same ISO form, so callers can compare dates as strings.
 */
package com.engine.common.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/**
 * 日期工具：日期均为 yyyy-MM-dd 字符串
 */
public class DateUtil {
    /**
     * The time part is optional and the hour defaults to 0, so "2026-06-03" parses as the start of
     * that day, while "2026-06-03 06:10:00" keeps its time.
     */
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd[ HH:mm[:ss]]")
            .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
            .toFormatter();

    /**
     * 前n天
     */
    public static String beforeDay(String date, int days) {
        return LocalDate.parse(date).minusDays(days).toString();
    }

    /**
     * 后n天
     */
    public static String AfterDay(String date, int days) {
        // A negative count moves backwards; the result keeps the yyyy-MM-dd form.
        return LocalDate.parse(date).plusDays(days).toString();
    }

    /**
     * 从startDate到endDate的天数
     */
    public static int getBetWeenDays(String startDate, String endDate) {
        // The count is signed and excludes the end day: 2026-06-01 to 2026-06-03 is 2, and the
        // reverse is -2.
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(startDate), LocalDate.parse(endDate));
    }

    /**
     * 从startDate到今天的天数
     */
    public static int getBetWeenDays(String startDate) {
        return getBetWeenDays(startDate, getCurrentDate());
    }

    /**
     * 两个日期相差的年份
     */
    public static int getBetWeenYears(String startDate, String endDate) {
        // Only the year fields are compared, so 2025-12-31 to 2026-01-01 counts as 1.
        return LocalDate.parse(endDate).getYear() - LocalDate.parse(startDate).getYear();
    }

    /**
     * yyyy-MM-dd[ HH:mm[:ss]] 转为时间
     */
    public static LocalDateTime getTime(String time) {
        return LocalDateTime.parse(time.trim(), DATE_TIME);
    }

    public static String getCurrentDate() {
        return LocalDate.now().toString();
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public static String getCurrentTime(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * yyyy-MM 月份中某个日历字段的最大值，Calendar.DATE 即当月天数
     */
    public static int getDays(String month, int field) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields before the month is set. The month is reduced by
        // one because Calendar months start at 0, so "2026-02" with Calendar.DATE gives 28.
        calendar.clear();
        calendar.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)) - 1, 1);
        return calendar.getActualMaximum(field);
    }
}
