/*
 * Lists the attendance items of every attendance plan that applies to a person over a date range.
 * The plans come from CommonUtil.getAllDataIds against the uf_jcl_kq_kqfa form module. The two
 * public methods share one query and differ only in the comparison on item type 4: "<>" keeps
 * every other type, and "=" keeps only the work-hours items.
 */
package com.engine.attendance.attendanceplan.service.impl;

import com.engine.attendance.attendanceplan.service.AttendancePlanService;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.Utils;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import weaver.general.Util;

public class AttendancePlanServiceImpl extends Service implements AttendancePlanService {
    /**
     * 工时项目类型
     */
    private static final String WORK_HOURS = "4";

    @Override
    public Map<String, Object> getAttendanceItemsByPerson(Map<String, Object> params) {
        return getItemsByPerson(params, "<>");
    }

    @Override
    public Map<String, Object> getWorkHoursItemByPerson(Map<String, Object> params) {
        return getItemsByPerson(params, "=");
    }

    private Map<String, Object> getItemsByPerson(Map<String, Object> params, String workHoursOperator) {
        // The module id is looked up by table name on every call.
        String modeId = Util.null2String(Utils.getFormmodeIdMap().get("uf_jcl_kq_kqfa"));
        List<String> planIds = CommonUtil.getAllDataIds(Util.null2String(params.get("resourceId")), modeId,
                Util.null2String(params.get("startDate")), Util.null2String(params.get("endDate")));
        // The distinct keyword keeps an item once even when several applicable plans list it.
        String sql = "select distinct b.id,b.mc,b.xmlx,b.btbz from uf_jcl_kq_kqfa_dt1 a join uf_jcl_kq_kqxm b on a.kqxm=b.id" +
                " where b.xmlx" + workHoursOperator + WORK_HOURS + " and a.mainid in (" + String.join(",", planIds) + ") order by b.id";
        Map<String, Object> resultMap = Maps.newHashMap();
        // When no plan applies, the query is skipped, because "in ()" would not be valid SQL; the
        // result is then an empty list.
        resultMap.put("data", planIds.isEmpty() ? Lists.newArrayList() : DbTools.getSqlToList(sql));
        return resultMap;
    }
}
