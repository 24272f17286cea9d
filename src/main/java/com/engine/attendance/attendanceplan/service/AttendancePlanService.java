package com.engine.attendance.attendanceplan.service;

import java.util.Map;

/**
 * Items come from the plans whose applicable organisation covers the person within the date range.
 */
public interface AttendancePlanService {

    /**
     * 人员适用的考勤方案中的考勤项目（工时项目除外）
     *
     * @param params startDate、endDate、resourceId
     * @return data：考勤项目
     */
    Map<String, Object> getAttendanceItemsByPerson(Map<String, Object> params);

    /**
     * 人员适用的考勤方案中的工时项目
     *
     * @param params startDate、endDate、resourceId
     * @return data：工时项目
     */
    Map<String, Object> getWorkHoursItemByPerson(Map<String, Object> params);
}
