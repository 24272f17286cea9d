/*
 * Declares the calendar-scheduling operations: the shifts available to persons, department
 * calendar schedules, and saving calendar schedules.
 */
package com.engine.attendance.component.calendarscheduling.service;

import java.util.Map;

public interface WorkRulesService {

    /**
     * 查询人员适用的班次
     */
    Map<String, Object> getWorkRulesList(String resourceIds);

    /**
     * 部门日历排班
     */
    Map<String, Object> getDepartSchedule(Map<String, Object> params);

    /**
     * 保存日历排班
     */
    Map<String, Object> saveCalendarWork(Map<String, Object> params);
}
