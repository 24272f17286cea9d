/*
 * Provides static helpers for attendance scheduling that read and write form tables through
 * DbTools and RecordSet. The calendar helpers load daily calendar rows per key. They also count
 * the days between a start date and an execute date, minus the holidays or rest days a calendar
 * marks for skipping. insertShiftSchedulingResults replaces stored schedule results: it first
 * deletes the rows in the date range for the targets involved, then batch-inserts one row per
 * target per day. The person-group helpers resolve members either from a direct employee id or
 * from a stored SQL filter run against hrmresource. The remaining methods return id-to-name
 * lookups.
 */
package com.engine.attendance.component.persongroup.commonutil;

import com.engine.attendance.enums.PersonGroupListTypeEnum;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.conn.RecordSet;
import weaver.general.Util;

public class PersongroupCommonUtil {
    private static final Logger log = LoggerFactory.getLogger(PersongroupCommonUtil.class);


    /**
     * 根据日历id获取所有对应的每一天
     *
     * @param calendarMap key与日历id的映射
     * @return key与该日历明细的映射
     */
    public static Map<String, List<Map<String, Object>>> getDayByCalendarMap(Map<String, String> calendarMap) {
        //查询组套工作规则中的日历
        Map<String, List<Map<String, Object>>> dataList = Maps.newHashMap();
        String sql = "select mainid,rq,mc,rqlx,xq,sc from uf_qyrl_dt1 where mainid in ";
        String mainids = "";
        // Joins every calendar id into a comma list for the IN clause, and the substring below
        // drops the trailing comma; for example, values 7 and 9 give "7,9," and then "7,9".
        for (Map.Entry<String, String> entry : calendarMap.entrySet()) {
            mainids += entry.getValue() + ",";
        }
        mainids = mainids.substring(0, mainids.length() - 1);
        sql += " (" + mainids + ") ";
        log.info("sql : {}", sql);
        List<Map<String, Object>> list = DbTools.getSqlToList(sql);
        //根据mainid分组
        Map<String, List<Map<String, Object>>> collect = list.stream().collect(Collectors.groupingBy(e -> e.get("mainid").toString()));
        calendarMap.entrySet().forEach(e -> {
            dataList.put(e.getKey(), collect.get(e.getValue()));
        });
        return dataList;
    }

    /**
     * 计算开始日期到执行日期之间的天数，并减去日历中需跳过的节假日/公休日天数
     *
     * @param data 排班参数
     * @return 区间天数
     */
    public static int getBetweenDays(Map<String, Object> data) {
        // Every input is read through null2String, so a missing key becomes an empty string; day,
        // however, must hold an integer string or Integer.valueOf throws NumberFormatException.
        String id = Util.null2String(data.get("id"));
        String modeId = Util.null2String(data.get("modeId"));
        String formmodeid = Util.null2String(data.get("formmodeid"));
        int day = Integer.valueOf(Util.null2String(data.get("day")));
        String qyrl = Util.null2String(data.get("qyrl"));
        String jjrcl = Util.null2String(data.get("jjrcl"));
        String gxrcl = Util.null2String(data.get("gxrcl"));
        String bdate = Util.null2String(data.get("bdate"));
        String nowDate = Util.null2String(data.get("executeDate"));
        String pbfs = Util.null2String(data.get("pbfs"));
        String gbbc = Util.null2String(data.get("gbbc"));

        String sql = "select ksts,jsts,hxbz,bcmc from uf_jcl_kq_glpb_dt1 where mainid=?";
        List<Map<String, Object>> dayList = DbTools.getSqlToList(sql, id);

        sql = "select dx,dxlx,aqjb from uf_jcl_syzz where modeid=? and dataid=?";

        sql = "select rlmc,nd,rq,rqlx from uf_jcl_kq_rlxx where rlmc=?";
        int betweenYears = DateUtil.getBetWeenYears(bdate, nowDate);
        int betweenDays = DateUtil.getBetWeenDays(bdate, nowDate);

        // Same-year case: one query counts skip days from bdate inclusive up to nowDate exclusive.
        if (betweenYears == 0) {
            String dateCondition = "rq >='" + bdate + "' and rq <'" + nowDate + "'";
            int needSkipDay = getNeedSkipDay(jjrcl, gxrcl, qyrl, dateCondition);
            log.info("needSkipDay : [{}]", needSkipDay);
            betweenDays -= needSkipDay;
        } else if (betweenYears > 0) {
            // 跨年时按年分段统计需跳过的天数
            int needSkipDay = 0;
            // Cross-year case splits the range by calendar year, starting from the year of bdate.
            // With bdate in year Y and betweenYears 2, three queries run: bdate to Y-12-31,
            // (Y+1)-01-01 to (Y+1)-12-31, and (Y+2)-01-01 up to but excluding nowDate. Their sum
            // is subtracted once.
            int bgYear = Integer.valueOf(bdate.split("-")[0]);
            for (int i = 0; i <= betweenYears; i++) {
                int currentYear = bgYear + i;
                String endTime = currentYear + "-12-31";
                if (i == 0) {
                    String dateCondition = "rq >='" + bdate + "' and rq <='" + endTime + "'";
                    needSkipDay += getNeedSkipDay(jjrcl, gxrcl, qyrl, dateCondition);
                } else if (i == betweenYears) {
                    String beginTime = currentYear + "-01-01";
                    String dateCondition = "rq >='" + beginTime + "' and rq <'" + nowDate + "'";
                    needSkipDay += getNeedSkipDay(jjrcl, gxrcl, qyrl, dateCondition);
                } else {
                    String beginTime = currentYear + "-01-01";
                    String dateCondition = "rq >='" + beginTime + "' and rq <='" + endTime + "'";
                    needSkipDay += getNeedSkipDay(jjrcl, gxrcl, qyrl, dateCondition);
                }
            }

            log.info("needSkipDay : [{}]", needSkipDay);
            betweenDays -= needSkipDay;
        }

        // A negative betweenYears enters neither branch, so the raw day count from DateUtil is
        // returned unchanged.
        return betweenDays;
    }

    /**
     * 统计日历在指定日期条件内需跳过的天数
     *
     * @param jjrcl         为1时跳过rqlx=1的日期
     * @param gxrcl         为1时跳过rqlx=2或3的日期
     * @param rlmc          日历
     * @param dateCondition 日期条件
     * @return 需跳过的天数
     */
    public static int getNeedSkipDay(String jjrcl, String gxrcl, String rlmc, String dateCondition) {
        // dateCondition is appended as SQL text, so callers pass a complete predicate on the rq
        // column, as getBetweenDays does.
        String sql = "select count(0) num from uf_jcl_kq_rlxx where rlmc=? and " + dateCondition;
        String conditionSql = "";
        if ("1".equals(jjrcl)) {
            conditionSql += " rqlx=1";
        }
        if ("1".equals(gxrcl)) {
            if ("".equals(conditionSql)) {
                conditionSql += " rqlx=2 or rqlx=3";
            } else {
                conditionSql += " or rqlx=2 or rqlx=3";
            }
        }
        // The parentheses keep the OR alternatives from escaping the rlmc and date filters; with
        // both flags set the clause becomes "( rqlx=1 or rqlx=2 or rqlx=3)". With neither flag set
        // nothing is skipped, so 0 is returned without querying.
        if (!"".equals(conditionSql)) {
            sql += " and ( " + conditionSql + ")";
        } else {
            return 0;
        }
        log.info("getNeedSkipDay sql : {},rlmc : {}", sql, rlmc);
        Map<String, Object> objectMap = DbTools.getSqlToMap(sql, rlmc);
        // The count(0) column is aliased num, and its value is read back as text and parsed to an
        // int.
        int needSkipDay = Integer.valueOf(objectMap.get("num").toString());
        return needSkipDay;
    }

    /**
     * 插入排班结果，插入之前按日期区间+排班条件删除已有排班结果
     * 1.根据排班人、排班人分组、部门、分部id进行数据插入
     * 2.根据排班人、排班人分组、部门、分部id删除表数据
     *
     * @param organizationList 排班对象
     * @param insertDataList   排班数据
     * @param formmodeid       表单模块id
     * @return 批量插入是否成功
     */
    public static boolean insertShiftSchedulingResults(List<Map<String, Object>> organizationList, List<Map<String, Object>> insertDataList, String formmodeid) {
        RecordSet rs = new RecordSet();
        List<List> addlist = Lists.newArrayList();

        // Delete scope is bcrq within the range plus the pbtj of the first data row; a target-id
        // filter is appended per target type further down.
        String sql = "delete from uf_pbjg" +
                " where bcrq>= ? and bcrq<=?" +
                " and pbtj=" + insertDataList.get(0).get("pbtj");

        // The range comes from the first and last insertDataList entries, so the list must be
        // non-empty and sorted by bcrq ascending for the delete to cover every inserted day.
        String startDate = Util.null2String(insertDataList.get(0).get("bcrq"));
        String endDate = Util.null2String(insertDataList.get(insertDataList.size() - 1).get("bcrq"));
        Set<String> persons = Sets.newHashSet();
        Set<String> personGroups = Sets.newHashSet();
        Set<String> departments = Sets.newHashSet();
        Set<String> subCompanys = Sets.newHashSet();
        // Produces one row per organization per day; for example, 2 targets and 30 days give 60
        // rows.
        for (Map<String, Object> organization : organizationList) {
            String rqlx = Util.null2String(organization.get("rqlx"));
            for (Map<String, Object> insertData : insertDataList) {
                // Values are added in the exact column order of the insert statement below, 21 in
                // all.
                ArrayList<Object> list = new ArrayList<>();
                list.add(insertData.get("pbtj"));
                list.add(insertData.get("pbgl"));
                list.add(organization.get("dxlx"));
                // dxlx picks which of the four target columns (person, person group, department,
                // subcompany) receives the id, and the other three get null. The id is the text
                // before the first "-", so dx "105-abc" stores 105. The same id is collected into
                // the matching set for the delete step.
                if ("0".equals(organization.get("dxlx"))) {
                    list.add(Util.null2String(organization.get("dx")).split("-")[0]);
                    list.add(null);
                    list.add(null);
                    list.add(null);
                    persons.add(Util.null2String(organization.get("dx")).split("-")[0]);
                } else if ("1".equals(organization.get("dxlx"))) {
                    list.add(null);
                    list.add(Util.null2String(organization.get("dx")).split("-")[0]);
                    list.add(null);
                    list.add(null);
                    personGroups.add(Util.null2String(organization.get("dx")).split("-")[0]);
                } else if ("2".equals(organization.get("dxlx"))) {
                    list.add(null);
                    list.add(null);
                    list.add(Util.null2String(organization.get("dx")).split("-")[0]);
                    list.add(null);
                    departments.add(Util.null2String(organization.get("dx")).split("-")[0]);
                } else if ("3".equals(organization.get("dxlx"))) {
                    list.add(null);
                    list.add(null);
                    list.add(null);
                    list.add(Util.null2String(organization.get("dx")).split("-")[0]);
                    subCompanys.add(Util.null2String(organization.get("dx")).split("-")[0]);
                }
                list.add(insertData.get("bcrq"));
                // A non-empty rqlx on the organization overrides the per-day rqlx from the data
                // row.
                if (!rqlx.equals(""))
                    list.add(rqlx);
                else list.add(insertData.get("rqlx"));
                list.add(insertData.get("sfxx"));
                list.add(insertData.get("sfdkpp"));
                list.add(insertData.get("bcxx"));
                list.add(insertData.get("hxbz"));
                list.add(insertData.get("pbrq"));
                list.add(insertData.get("pbsj"));
                list.add(formmodeid);
                // These are fixed creator values 1 and 0, followed by the current date, the part
                // of the current time string after its first space, and a fresh UUID for each row.
                list.add(1);
                list.add(0);
                list.add(DateUtil.getCurrentDate());
                list.add(DateUtil.getCurrentTime().split(" ")[1]);
                list.add(UUID.randomUUID().toString());
                addlist.add(list);
            }

        }

        boolean result = false;
        // Deletes run before the batch insert, so re-running a schedule for the same range and
        // pbtj replaces rows instead of adding copies; each target type filters its own column
        // with an IN list.
        if (persons.size() > 0) {
            String deleteSql = sql + " and  pbdxry in (" + String.join(",", persons) + ")";
            log.info("deleteSql : {}", deleteSql);
            DbTools.update(rs, deleteSql, startDate, endDate);
        }
        if (personGroups.size() > 0) {
            String deleteSql = sql + " and  pbdxryfz in (" + String.join(",", personGroups) + ")";
            log.info("deleteSql : {}", deleteSql, startDate, endDate);
            DbTools.update(rs, deleteSql, startDate, endDate);
        }
        if (departments.size() > 0) {
            String deleteSql = sql + " and  pbdxbm in (" + String.join(",", departments) + ")";
            log.info("deleteSql : {}", deleteSql, startDate, endDate);
            DbTools.update(rs, deleteSql, startDate, endDate);
        }
        if (subCompanys.size() > 0) {
            String deleteSql = sql + " and  pbdxfb in (" + String.join(",", subCompanys) + ")";
            log.info("deleteSql : {}", deleteSql, startDate, endDate);
            DbTools.update(rs, deleteSql, startDate, endDate);
        }


        // With no organizations there are no rows: nothing is deleted or inserted, and false is
        // returned. Otherwise the result is whatever executeBatchSql reports.
        if (addlist.size() > 0) {
            log.info("addlist :[{}]", addlist);
            String insertSql = "insert into" +
                    " uf_pbjg (pbtj,pbgl,dxlx,pbdxry,pbdxryfz,pbdxbm,pbdxfb,bcrq,rqlx,sfxx,sfdkpp,bcxx,hxbz,pbrq,pbsj,formmodeid,modedatacreater,modedatacreatertype,modedatacreatedate,modedatacreatetime,MODEUUID)" +
                    " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            result = rs.executeBatchSql(insertSql, addlist);
            log.info("result :[{}]", result);
        }

        return result;
    }

    /**
     * 根据流程建模信息查询与人员相关的人员组
     *
     * @param personnelGrouping 人员组明细
     * @param userId            人员id
     * @param startDate         开始日期
     * @param endDate           结束日期
     * @return 人员组id
     */
    public static Set<String> getPersonnelGroupingByPerson(List<Map<String, Object>> personnelGrouping, String userId, String startDate, String endDate) {


        // Detail rows are grouped by mainid, which is the person-group id added to the result on a
        // match.
        Map<String, List<Map<String, Object>>> collect = personnelGrouping.stream().collect(Collectors.groupingBy(e1 -> Util.null2String(e1.get("mainid"))));
        Set<String> personnelGroupIds = Sets.newHashSet();
        log.info("getPersonnelGroupingByPerson collect : {}", collect);
        // A null or empty userId yields an empty set without any row being checked.
        if (userId == null || "".equals(userId)) return personnelGroupIds;
        for (Map.Entry<String, List<Map<String, Object>>> e : collect.entrySet()) {
            List<Map<String, Object>> value = e.getValue();
            for (Map<String, Object> data :
                    value) {
                // Because && binds tighter than ||, a row is skipped in two cases. The first: a
                // startDate is given and either edate is set with getBetWeenDays(edate, startDate)
                // > 0, or getBetWeenDays(bdate, endDate) < 0. The second, independent of
                // startDate: edate is set and getBetWeenDays(edate) > 0.
                String edate = Util.null2String(data.get("edate"));
                String bdate = Util.null2String(data.get("bdate"));
                // 有效期不在查询区间内或已过期的跳过
                if (!"".equals(startDate) && startDate != null && (!"".equals(edate) && DateUtil.getBetWeenDays(edate, startDate) > 0 || DateUtil.getBetWeenDays(bdate, endDate) < 0)
                        || !"".equals(edate) && DateUtil.getBetWeenDays(edate) > 0) {
                    continue;
                }
                String empid = Util.null2String(data.get("empid"));
                String filters = Util.null2String(data.get("filters"));
                log.info(" empid : {},userId : {}", empid, userId);
                // A direct employee match adds the group and skips the filter query for that row.
                if (empid.equals(userId)) {
                    personnelGroupIds.add(e.getKey());
                    continue;
                }
                if (!"".equals(filters)) {
                    // Stored filters may contain the full-width words "ａｎｄ" and "ｏｒ". These are
                    // turned into ASCII keywords before the text is appended as raw SQL to the
                    // WHERE clause.
                    filters = filters.replace("ａｎｄ", "and");
                    filters = filters.replace("ｏｒ", "or");
                    String sql = "select id from hrmresource where 1=1 and " + filters;
                    log.info("getPersonnelGroupingByPerson filter sql : {}", sql);

                    List<Map<String, Object>> dataList = DbTools.getSqlToList(sql);
                    // The group is added when any returned id equals userId; the set collapses
                    // repeats from several rows of the same group.
                    for (Map<String, Object> dataMap : dataList) {
                        String hrmId = Util.null2String(dataMap.get("id"));
                        if (hrmId.equals(userId))
                            personnelGroupIds.add(e.getKey());
                    }
                }
            }
        }
        return personnelGroupIds;
    }

    /**
     * 根据循环表的人员组获取员工
     *
     * @param personnelGroupingList 人员组明细
     * @return 员工id
     */
    public static Set<String> getUserIdsByPersonnelGrouping(List<Map<String, Object>> personnelGroupingList) {
        Set<String> userIds = Sets.newHashSet();
        log.info("getUserIdsByPersonnelGrouping personnelGroupingList :[{}]", personnelGroupingList);
        for (Map<String, Object> data : personnelGroupingList
        ) {
            String empid = Util.null2String(data.get("empid"));
            String filters = Util.null2String(data.get("filters"));
            String list_type = Util.null2String(data.get("list_type"));
            // PERSON rows add their empid directly. A row with an empty empid or empty filters, or
            // with any other list_type, adds nothing.
            if (PersonGroupListTypeEnum.PERSON.getKey().equals(list_type) && !"".equals(empid)) {
                userIds.add(empid);
                continue;
            }
            if (PersonGroupListTypeEnum.CONDITION.getKey().equals(list_type) && !"".equals(filters)) {
                filters = filters.replace("ａｎｄ", "and");
                filters = filters.replace("ｏｒ", "or");
                String sql = "select id,seclevel from hrmresource where 1=1 ";
                // Filters mentioning "field" refer to custom HR fields, so hrmresource is
                // left-joined with cus_fielddata limited to scope HrmCustomFieldByInfoType and
                // scopeid -1. Otherwise the filter is appended to a plain hrmresource query.
                if (filters.contains("field")) {
                    sql = "select a.id,a.seclevel from hrmresource a left join cus_fielddata b on a.id=b.id where scope='HrmCustomFieldByInfoType' and scopeid=-1 and " + filters;
                } else {
                    filters = filters.replace("ａｎｄ", "and");
                    filters = filters.replace("ｏｒ", "or");
                    sql += " and " + filters;
                }
                log.info("getPersonnelGroupingByPerson filter sql : {}", sql);

                List<Map<String, Object>> dataList = DbTools.getSqlToList(sql);
                // Every returned id is added, and the set removes users found through more than
                // one group row.
                for (Map<String, Object> dataMap : dataList) {
                    String hrmId = Util.null2String(dataMap.get("id"));
                    userIds.add(hrmId);
                }
            }
        }
        log.info("userIds size :[{}]", userIds.size());

        return userIds;
    }

    /**
     * 查询人员组
     */
    public static Map<String, Object> getPersonGroup() {
        // Each lookup aliases its label column to name, so every lookup goes through
        // DbTools.getSqlToMapList with the same id and name columns.
        String sql = "select id,name from uf_ryqz";
        return DbTools.getSqlToMapList(sql);
    }

    /**
     * 查询部门
     */
    public static Map<String, Object> getDepartMent() {
        String sql = "select id,departmentname name from hrmdepartment";
        return DbTools.getSqlToMapList(sql);
    }

    /**
     * 查询分部
     */
    public static Map<String, Object> getSubCompany() {
        String sql = "select id,subcompanyname name from hrmsubcompany";
        return DbTools.getSqlToMapList(sql);
    }

    /**
     * 查询班次
     */
    public static Map<String, Object> getClassesInformation() {
        String sql = "select id,mc name from uf_jcl_kq_bcxx";
        return DbTools.getSqlToMapList(sql);
    }

    /**
     * 查询候选班组
     */
    public static Map<String, Object> getCandidateTeam() {
        String sql = "select id,mc name from uf_jcl_kq_hxbz";
        return DbTools.getSqlToMapList(sql);
    }

    /**
     * Reads each shift's id, name, jc as simplename and ys, and lets DbTools.getSimpleNameMap
     * build the String-to-String map that is returned.
     */
    public static Map<String, String> getClassesAndSimpleNameInformation() {
        String sql = "select id,mc name,jc simplename,ys from uf_jcl_kq_bcxx";
        return DbTools.getSimpleNameMap(sql);
    }
}
