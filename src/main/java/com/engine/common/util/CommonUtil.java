/*
 * Resolves what applies to a person. getAllDataIds matches uf_jcl_syzz rows for a form module
 * against the person, the person's groups, department and subcompany. getPersonnelGroupIds
 * delegates group membership for a date range to PersongroupCommonUtil. getRqlx reads a date's
 * type from the default calendar of the person's subcompany.
 */
package com.engine.common.util;

import com.engine.attendance.component.persongroup.commonutil.PersongroupCommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import weaver.general.Util;

public class CommonUtil {

    /**
     * 表单中适用于该人员的数据id：适用组织（uf_jcl_syzz）为该人员、其所在人员组、部门或分部
     *
     * @param resourceId 人员id
     * @param modeId     表单模块id
     * @param startDate  开始日期
     * @param endDate    结束日期
     * @return 数据id
     */
    public static List<String> getAllDataIds(String resourceId, String modeId, String startDate, String endDate) {
        // For an unknown person this map is empty, so the department and subcompany keys hold null
        // and match nothing.
        Map<String, Object> person = DbTools.getSqlToMap("select departmentid,subcompanyid1 from hrmresource where id=?", resourceId);
        Set<String> personnelGroupIds = getPersonnelGroupIds(resourceId, startDate, endDate);
        // 对象类型：0人员，2部门，3分部
        Map<String, Object> objects = new HashMap<>();
        objects.put("0", resourceId);
        objects.put("2", person.get("departmentid"));
        objects.put("3", person.get("subcompanyid1"));
        String sql = "select dataid,dx,dxlx from uf_jcl_syzz where modeid=?";
        return DbTools.getSqlToList(sql, modeId).stream().filter(e -> {
            // Only the text before the first dash is compared, so a dx of "1-总部" matches id 1.
            String dx = Util.null2String(e.get("dx")).split("-")[0];
            String dxlx = Util.null2String(e.get("dxlx"));
            // Type "1" is tested against the group set; types 0, 2 and 3 are tested against the
            // map. Any other type maps to null and never matches.
            return "1".equals(dxlx) ? personnelGroupIds.contains(dx) : dx.equals(objects.get(dxlx));
        }).map(e -> Util.null2String(e.get("dataid"))).distinct().collect(Collectors.toList());
    }

    /**
     * 日期区间内包含该人员的人员组id
     */
    public static Set<String> getPersonnelGroupIds(String resourceId, String startDate, String endDate) {
        // Every row of uf_ryqz_dt1 is loaded on each call, and the filtering by person and date
        // happens in PersongroupCommonUtil.
        List<Map<String, Object>> personnelGrouping = DbTools.getSqlToList("select mainid,empid,filters,bdate,edate from uf_ryqz_dt1");
        return PersongroupCommonUtil.getPersonnelGroupingByPerson(personnelGrouping, resourceId, startDate, endDate);
    }

    /**
     * 人员所在分部的默认日历中该日期的日期类型，无默认日历时为空
     */
    public static String getRqlx(String userId, String date) {
        // The joins keep only calendars marked mrrl='1' for the person's subcompany.
        String sql = "select b.rqlx from hrmresource h join uf_jcl_kq_rlmc a on a.szjg=h.subcompanyid1 and a.mrrl='1'" +
                " join uf_jcl_kq_rlxx b on b.rlmc=a.id where h.id=? and b.rq=?";
        return Util.null2String(DbTools.getSqlToMap(sql, userId, date).get("rqlx"));
    }
}
