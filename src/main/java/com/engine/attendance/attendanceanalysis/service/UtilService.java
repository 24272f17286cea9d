/*
 * Declares the service that builds each day's shift and date type for one person and records the
 * first and last punches within each shift's range.
 */
package com.engine.attendance.attendanceanalysis.service;

import java.util.Map;

public interface UtilService {

    /**
     * 人员每天的班次（bcxx、sfxx、bcsdxx、periods）和日期类型（rqlx），并将班次打卡范围内的首末次打卡放入clockInTimeMap
     *
     * @param params GetDatatableRecurrenceCmd的参数，及clockInTimeMap、clockInData
     * @return 日期与当天排班信息的映射
     */
    Map<String, Object> getSchedulingInFormation(Map<String, Object> params);
}
