/*
 * Declares the rebuild of daily travel allowance records for a date range and an optional set of
 * persons.
 */
package com.engine.attendance.workflow.service;

import java.util.Map;

public interface AllowanceService {

    /**
     * 按出差记录发放补贴：替换人员在日期区间内的补贴记录
     *
     * @param params startDate、endDate、empIds（为空时全部人员）
     */
    void addAllowanceRecords(Map<String, Object> params);
}
