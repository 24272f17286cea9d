/*
 * Computes one person's attendance results for one day and rewrites that day's rows in
 * uf_jcl_kq_cqjg. It expects the schedule map and the first/last punch map built by
 * UtilServiceImpl: periods is the alternating start/end list of shift date-times, and sbdk/xbdk
 * are the first and last punches. It leaves the day untouched if any existing row is approved.
 * Otherwise it deletes the day's rows and books late, early-leave, absence and work minutes. Each
 * kind is booked against the first matching attendance or work-hours item, and only when its
 * minutes are positive.
 */
package com.engine.attendance.attendanceanalysis.wrapper;

import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;
import weaver.general.Util;

/**
 * 考勤分析：按人员某天的班次和打卡计算迟到、早退、旷工、工时
 */
public class AttendanceAnalysisWrapper extends Service {

    /**
     * @param userId           人员id
     * @param date             分析日期
     * @param clockInList      人员的打卡记录
     * @param attendanceItems  人员的考勤项目
     * @param schedulMap       日期与排班信息的映射
     * @param workHourItems    人员的工时项目
     * @param clockInTimeMap   日期与首末次打卡（sbdk、xbdk）的映射
     * @param attendaceResult  当天已有的考勤结果
     */
    public void attendanceAnalysisForApi(String userId, String date, List<Map<String, Object>> clockInList, List<Map<String, Object>> attendanceItems,
                                         Map<String, Object> schedulMap, List<Map<String, Object>> workHourItems,
                                         Map<String, Map<String, Object>> clockInTimeMap, List<Map<String, Object>> attendaceResult) {
        //审批后的考勤结果不再计算
        if (attendaceResult != null && attendaceResult.stream().anyMatch(e -> "1".equals(Util.null2String(e.get("sjzt"))))) {
            // The check runs before the delete, so approved rows survive and the day is not
            // recomputed.
            return;
        }
        RecordSet rs = new RecordSet();
        // The delete runs before the shift checks, so a rest day or an unscheduled day ends with
        // no rows even if it had some before.
        DbTools.update(rs, "delete from uf_jcl_kq_cqjg where ygid=? and rq=?", userId, date);
        // The date must be a key of schedulMap; a missing date yields null and fails on the next
        // line.
        Map<String, Object> day = (Map<String, Object>) schedulMap.get(date);
        List<LocalDateTime> periods = (List<LocalDateTime>) day.get("periods");
        //无班次或休息班次
        if (periods == null || "1".equals(Util.null2String(day.get("sfxx")))) {
            return;
        }
        Map<String, Object> clockInTime = clockInTimeMap.getOrDefault(date, Maps.newHashMap());
        String sbdk = Util.null2String(clockInTime.get("sbdk"));
        String xbdk = Util.null2String(clockInTime.get("xbdk"));
        //项目类型与时长（分钟）：1迟到，2早退，3旷工，4工时
        Map<String, Long> minutes = Maps.newHashMap();
        // An empty xbdk means fewer than two punches fell in the shift range, so the whole shift
        // counts as absence: 09:00-12:00 plus 13:00-18:00 gives 180 + 300 = 480 minutes.
        if ("".equals(xbdk)) {
            minutes.put("3", workMinutes(periods, periods.get(0), periods.get(periods.size() - 1)));
        } else {
            LocalDateTime signIn = DateUtil.getTime(sbdk);
            LocalDateTime signOut = DateUtil.getTime(xbdk);
            // Late and early minutes turn negative when the person was early or stayed late; the >
            // 0 filter below drops them. With punches at 09:10 and 17:30, late is 10 and early is
            // 30.
            minutes.put("1", Duration.between(periods.get(0), signIn).toMinutes());
            minutes.put("2", Duration.between(signOut, periods.get(periods.size() - 1)).toMinutes());
            minutes.put("4", workMinutes(periods, signIn, signOut));
        }
        // Both lists are copied into a new list so the caller's attendanceItems is not extended.
        List<Map<String, Object>> items = Lists.newArrayList(attendanceItems);
        items.addAll(workHourItems);
        List<List> records = Lists.newArrayList();
        // Each kind books at most one row, against the first item whose xmlx equals the kind. If
        // no item has that kind, nothing is booked for it.
        for (Map.Entry<String, Long> entry : minutes.entrySet()) {
            items.stream().filter(e -> entry.getKey().equals(Util.null2String(e.get("xmlx")))).findFirst()
                    .filter(e -> entry.getValue() > 0)
                    .ifPresent(e -> records.add(Lists.newArrayList(userId, date, day.get("bcxx"), sbdk, xbdk, e.get("id"), entry.getValue())));
        }
        if (records.size() > 0) {
            // New rows are saved with sjzt '0', so a later run can still delete and recompute
            // them.
            rs.executeBatchSql("insert into uf_jcl_kq_cqjg (ygid,rq,bcxx,sbdk,xbdk,kqxm,sc,sjzt) values (?,?,?,?,?,?,?,'0')", records);
        }
    }

    /**
     * 班次时段落在[from, to]内的分钟数
     */
    private long workMinutes(List<LocalDateTime> periods, LocalDateTime from, LocalDateTime to) {
        // Periods are read in start/end pairs, and any unpaired last element is ignored. Each pair
        // is clipped to [from, to] and a negative overlap counts as zero. Punches at 09:10 and
        // 17:30 give 170 + 270 = 440 minutes.
        long total = 0;
        for (int i = 0; i + 1 < periods.size(); i += 2) {
            LocalDateTime start = periods.get(i).isAfter(from) ? periods.get(i) : from;
            LocalDateTime end = periods.get(i + 1).isBefore(to) ? periods.get(i + 1) : to;
            total += Math.max(0, Duration.between(start, end).toMinutes());
        }
        return total;
    }
}
