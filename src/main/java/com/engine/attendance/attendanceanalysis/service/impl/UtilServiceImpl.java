/*
 * Builds a day-by-day schedule for one person and collects that person's first and last punches
 * for each scheduled shift. Schedule rows come from GetDatatableRecurrenceCmd and are reduced to
 * one per date by Utils.getSchedulingList. Each row is joined to its shift in uf_jcl_kq_bcxx, and
 * the shift's period text is parsed into concrete date-times. The caller's clockInTimeMap is
 * filled in place as a second output, keyed by date. The attendance analysis later reads both the
 * returned map and the filled clockInTimeMap.
 */
package com.engine.attendance.attendanceanalysis.service.impl;

import com.engine.attendance.attendanceanalysis.service.UtilService;
import com.engine.attendance.component.persongroup.cmd.GetDatatableRecurrenceCmd;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.Utils;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import weaver.general.Util;

public class UtilServiceImpl extends Service implements UtilService {

    @Override
    public Map<String, Object> getSchedulingInFormation(Map<String, Object> params) {
        String userId = Util.null2String(params.get("pbdx"));
        String startDate = Util.null2String(params.get("startDate"));
        // This map is written into, not just read, so the caller must pass a mutable map and reads
        // the punches from it afterwards.
        Map<String, Map<String, Object>> clockInTimeMap = (Map<String, Map<String, Object>>) params.get("clockInTimeMap");
        List<Map<String, Object>> clockInData = (List<Map<String, Object>>) params.get("clockInData");
        // The same params go to the command, which also reads tableName, pblx, current, pageSize
        // and recurrence from them.
        Map<String, Object> result = commandExecutor.execute(new GetDatatableRecurrenceCmd(params));
        // Utils.getSchedulingList leaves one row per bcrq, so toMap cannot hit a duplicate key
        // here.
        Map<String, Map<String, Object>> scheduleMap = Utils.getSchedulingList((List<Map<String, Object>>) result.get("dataTableList"))
                .stream().collect(Collectors.toMap(e -> Util.null2String(e.get("bcrq")), e -> e));
        Map<String, Map<String, Object>> shiftMap = DbTools.getSqlToList("select id bcxx,sfxx,bcsdxx from uf_jcl_kq_bcxx")
                .stream().collect(Collectors.toMap(e -> Util.null2String(e.get("bcxx")), e -> e));
        Map<String, Object> schedulMap = Maps.newHashMap();
        // The bound uses <=, so endDate itself is included: 2026-06-01 to 2026-06-03 gives i = 0,
        // 1, 2.
        for (int i = 0; i <= DateUtil.getBetWeenDays(startDate, Util.null2String(params.get("endDate"))); i++) {
            String date = DateUtil.AfterDay(startDate, i);
            Map<String, Object> schedule = scheduleMap.getOrDefault(date, Maps.newHashMap());
            // The shift row is copied so that the puts below never change the shared shiftMap
            // entry, which other dates with the same shift reuse.
            Map<String, Object> day = Maps.newHashMap(shiftMap.getOrDefault(Util.null2String(schedule.get("bcxx")), Maps.newHashMap()));
            String rqlx = Util.null2String(schedule.get("rqlx"));
            // An empty date type from the schedule falls back to the default calendar of the
            // person's subcompany.
            day.put("rqlx", "".equals(rqlx) ? CommonUtil.getRqlx(userId, date) : rqlx);
            schedulMap.put(date, day);
            String bcsdxx = Util.null2String(day.get("bcsdxx"));
            // Days without period text keep only rqlx and any shift columns, and get no periods;
            // the analysis treats a missing periods value as no shift.
            if ("".equals(bcsdxx)) {
                continue;
            }
            //班次时段的起止时间，早于前一时间的落在次日
            List<LocalDateTime> periods = Lists.newArrayList();
            // The anchor starts at the start of the date, so the first time always lands on the
            // date itself.
            LocalDateTime previous = DateUtil.getTime(date);
            // Splitting on both comma and dash flattens "09:00-12:00,13:00-18:00" into 09:00,
            // 12:00, 13:00, 18:00, so the list alternates start and end. For "22:00-06:00" on
            // 2026-06-03, 06:00 is earlier than 22:00 and moves to 2026-06-04.
            for (String time : bcsdxx.split("[,-]")) {
                LocalDateTime next = DateUtil.getTime(previous.toLocalDate() + " " + time.trim());
                previous = next.isBefore(previous) ? next.plusDays(1) : next;
                periods.add(previous);
            }
            day.put("periods", periods);
            //打卡范围：首个时段开始前4小时至最后时段结束后4小时
            LocalDateTime from = periods.get(0).minusHours(4);
            // For the day shift on 2026-06-01 the range runs from 05:00 to 22:00; for the night
            // shift on 2026-06-03 it runs from 18:00 that day to 10:00 on 2026-06-04. Both ends
            // are inclusive.
            LocalDateTime to = periods.get(periods.size() - 1).plusHours(4);
            List<String> clockIns = clockInData.stream().filter(e -> userId.equals(Util.null2String(e.get("userid"))))
                    .map(e -> e.get("signdate") + " " + e.get("signtime"))
                    .filter(e -> !DateUtil.getTime(e).isBefore(from) && !DateUtil.getTime(e).isAfter(to))
                    .collect(Collectors.toList());
            // First and last are taken in clockInData order, not by sorting. A single punch leaves
            // xbdk empty, which the analysis reads as absence. A day with no punch in range gets
            // no entry at all.
            if (clockIns.size() > 0) {
                Map<String, Object> clockInTime = Maps.newHashMap();
                clockInTime.put("sbdk", clockIns.get(0));
                clockInTime.put("xbdk", clockIns.size() > 1 ? clockIns.get(clockIns.size() - 1) : "");
                clockInTimeMap.put(date, clockInTime);
            }
        }
        return schedulMap;
    }
}
