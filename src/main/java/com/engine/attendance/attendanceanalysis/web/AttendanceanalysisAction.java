/*
 * Exposes REST endpoints for attendance analysis and for default-calendar rows. The analysis
 * endpoint gathers clock-in and make-up clock records in a window two days wider than the
 * requested range on each side, then sorts them by time and groups them per user. For each user it
 * loads attendance items, work-hour items, scheduling data and approved results, then runs the
 * per-day analysis for every date in the range. It then records allowances. The remaining
 * endpoints read sign, leave, business-trip and overtime records per user, or read, reset and
 * count calendar rows for an organisation.
 */
package com.engine.attendance.attendanceanalysis.web;

import com.engine.attendance.attendanceanalysis.service.UtilService;
import com.engine.attendance.attendanceanalysis.service.impl.UtilServiceImpl;
import com.engine.attendance.attendanceanalysis.wrapper.AttendanceAnalysisWrapper;
import com.engine.attendance.attendanceplan.service.AttendancePlanService;
import com.engine.attendance.attendanceplan.service.impl.AttendancePlanServiceImpl;
import com.engine.attendance.workflow.service.AllowanceService;
import com.engine.attendance.workflow.service.impl.AllowanceServiceImpl;
import com.engine.common.util.ApiReturnTools;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.common.util.ParamUtil;
import com.engine.common.util.ServiceUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.ObjectArrays;

import java.time.ZoneOffset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import weaver.general.Util;

/**
 * Every endpoint parses the request with ParamUtil.request2Map. Any exception is logged and turned
 * into an error response with code 500 through ApiReturnTools.
 */
public class AttendanceanalysisAction {
    private static final Logger log = LoggerFactory.getLogger(AttendanceanalysisAction.class);
    /**
     * The four service references are obtained through ServiceUtil once per instance, when the
     * action is constructed, and are then shared by all of its requests.
     */
    private AttendancePlanService attendancePlanService = ServiceUtil.getService(AttendancePlanServiceImpl.class);
    private UtilService utilService = ServiceUtil.getService(UtilServiceImpl.class);
    private AttendanceAnalysisWrapper attendanceAnalysisService = ServiceUtil.getService(AttendanceAnalysisWrapper.class);
    private AllowanceService allowanceService = ServiceUtil.getService(AllowanceServiceImpl.class);

    /**
     * Returns null when the analysis finishes; the caller only gets a body when an exception is
     * caught. The work is done for its side effects in the analysis and allowance services.
     */
    @GET
    @Path("/attendanceAnalysisByHrmAndDate")
    @Produces("text/plain")
    public String getSchedulingData(@Context HttpServletRequest request, @Context HttpServletResponse response){
        try{
            Map<String,Object> paramMap = ParamUtil.request2Map(request);

            //获取前后两天的打卡数据
            String startDate=Util.null2String(paramMap.get("startDate"));
            // Clock records and scheduling are loaded two days before startDate and two days after
            // endDate. This lets a day at either edge of the range see punches and shifts from
            // neighbouring days, but only dates from startDate to endDate are analysed.
            String startBeforeDate= DateUtil.beforeDay(startDate,2);
            String endDate=Util.null2String(paramMap.get("endDate"));
            String endAfterDate= DateUtil.AfterDay(endDate,2);
            // userIds is a comma-separated list of ids. An empty string selects every row of
            // hrmresource, and each branch below repeats the same per-user steps with different
            // queries.
            String userIds = Util.null2String(paramMap.get("userIds")); //为空查询全部人
            //获取时间范围
            int betweenDays = DateUtil.getBetWeenDays(startDate, endDate);

            // In this branch the sign, make-up and approved-result queries filter only by date, so
            // rows for every user are loaded at once and split per user in memory.
            if ("".equals(userIds)) {
                //注册人员
                String queryUserSql = "select id from hrmresource" ;
                List<Map<String, Object>> userList = DbTools.getSqlToList(queryUserSql);
                //顺势定位打卡记录
                String sql = "select id,userid,signdate,signtime from hrmschedulesign where isincom=1 and signdate >= ? and signdate <= ? order by signdate,signtime";
                List<Map<String, Object>> dataList = DbTools.getSqlToList(sql,startBeforeDate,endAfterDate);
                //补打卡记录,将补打卡记录放入打开记录中
                sql = "select id,bdkry userid,dkrq signdate,dksj signtime from uf_jcl_kq_bdkjl where dkrq >= ? and dkrq <= ? order by dkrq,dksj";
                List<Map<String, Object>> makeUpList = DbTools.getSqlToList(sql, startBeforeDate, endAfterDate);
                if (makeUpList.size() > 0) {
                    dataList.addAll(makeUpList);
                }
                // Each query is sorted on its own, so after make-up rows are appended the list is
                // re-sorted on the combined date and time, read as a UTC+8 instant. groupingBy
                // keeps this encounter order, so each user's list below stays chronological.
                dataList = dataList.stream().sorted(Comparator.comparing(
                        (e1) -> DateUtil.getTime(e1.get("signdate") + " " + e1.get("signtime")).toInstant(ZoneOffset.of("+8")).toEpochMilli()
                )).collect(Collectors.toList());
                //按人员分组
                Map<String, List<Map<String, Object>>> collect = dataList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("userid"))));

                //审批后的考勤记录
                sql = "select sjzt,sgsj,ygid,rq from uf_jcl_kq_cqjg where rq>=? and rq<=?";
                List<Map<String, Object>> attendaceResult = DbTools.getSqlToList(sql, startDate, endDate);
                // Approved results are keyed by ygid as a string so they can be matched against
                // the string user ids taken from hrmresource.
                Map<String, List<Map<String, Object>>> attendaceGroupById = attendaceResult.stream().collect(Collectors.groupingBy((e1) -> e1.get("ygid").toString()));
                for(Map<String, Object> userMap:userList) {
                    String userId =  userMap.get("id").toString();
                    // A new clockInTimeMap is made for each user. The same instance goes to
                    // getSchedulingInFormation and to every attendanceAnalysisForApi call for that
                    // user, so any entries the scheduling step writes are visible to the per-day
                    // analysis.
                    Map<String, Map<String, Object>> clockInTimeMap = Maps.newHashMap();
                    Map<String, Object> param = Maps.newHashMap();
                    // Attendance and work-hour items are requested for the widened window, which
                    // matches the range used for clock records and scheduling.
                    param.put("startDate", startBeforeDate);
                    param.put("endDate", endAfterDate);
                    param.put("resourceId", userId);
                    Map<String, Object> dataMap = attendancePlanService.getAttendanceItemsByPerson(param);
                    List<Map<String, Object>> attendanceItems = (List<Map<String, Object>>) dataMap.get("data");
                    Map<String, Object> workHourdataMap = attendancePlanService.getWorkHoursItemByPerson(param);
                    List<Map<String, Object>> workHourItems = (List<Map<String, Object>>) workHourdataMap.get("data");

                    //查询人员排班信息，工作日信息，节假日信息
                    Map<String, Object> classesParamMap = Maps.newHashMap();
                    classesParamMap.put("tableName", "uf_pbjg");
                    classesParamMap.put("startDate", startBeforeDate);
                    classesParamMap.put("endDate", endAfterDate);
                    classesParamMap.put("pblx", "0");
                    classesParamMap.put("pbdx", userId);
                    classesParamMap.put("current", "1");
                    // pageSize is the day count of the widened window plus one, and current is
                    // page 1. This lets one page hold a row for every day. For example, if
                    // getBetWeenDays returns 4 for the window, pageSize is 5.
                    classesParamMap.put("pageSize", DateUtil.getBetWeenDays(startBeforeDate, endAfterDate) + 1);
                    classesParamMap.put("recurrence", 1);
                    classesParamMap.put("clockInTimeMap", clockInTimeMap);
                    // clockInData receives the full sorted list for all loaded users, not only
                    // this user's rows; the per-user slice is passed separately to the analysis
                    // call.
                    classesParamMap.put("clockInData", dataList);
                    classesParamMap.put("attendanceItems", attendanceItems);
                    Map<String, Object> schedulMap = utilService.getSchedulingInFormation(classesParamMap);
                    Map<String, List<Map<String, Object>>> attendaceResultMap =  Maps.newHashMap();
                    // When the user has no approved results, attendaceResultMap stays empty, so
                    // attendaceResultMap.get(date) below passes null for every day.
                    if(attendaceResult!=null&&attendaceResult.size()>0&&attendaceGroupById.containsKey(userId)){
                        attendaceResultMap = attendaceGroupById.get(userId).stream().collect(Collectors.groupingBy((e1) -> e1.get("rq").toString()));
                    }
                    // Dates run from startDate through startDate plus betweenDays inclusive. For
                    // example, betweenDays = 2 analyses three dates: i = 0, 1 and 2.
                    for (int i = 0; i <= betweenDays; i++) {
                        String date = DateUtil.AfterDay(startDate, i);
                        attendanceAnalysisService.attendanceAnalysisForApi(userId, date, collect.get(userId), attendanceItems, schedulMap, workHourItems, clockInTimeMap, attendaceResultMap.get(date));
                    }
                    //发放补贴
                    allowanceService.addAllowanceRecords(paramMap);
                }
            } else {
                //人员id作为sql参数
                Object[] userIdParams = userIds.split(",");
                // One placeholder is built per id. For example, three ids give "?,?,?", and the
                // same string is reused in all three queries of this branch.
                String userIdMarks = String.join(",", Collections.nCopies(userIdParams.length, "?"));
                // The parameter order is the ids followed by the two window dates. This matches
                // both the sign query and the make-up query, where the in-list comes before the
                // date bounds, so signParams serves both.
                Object[] signParams = ObjectArrays.concat(userIdParams, new Object[]{startBeforeDate, endAfterDate}, Object.class);
                //顺势定位打卡记录
                String sql = "select id,userid,signdate,signtime from hrmschedulesign where isincom=1 and userid in ("+userIdMarks+") and  signdate >= ? and signdate <= ? order by signdate,signtime";
                List<Map<String, Object>> dataList = DbTools.getSqlToList(sql, signParams);
                //补打卡记录,将补打卡记录放入打开记录中
                sql = "select id,bdkry userid,dkrq signdate,dksj signtime from uf_jcl_kq_bdkjl where bdkry in ("+userIdMarks+") and dkrq >= ? and dkrq <= ? order by dkrq,dksj";
                List<Map<String, Object>> makeUpList = DbTools.getSqlToList(sql, signParams);
                if (makeUpList.size() > 0) {
                    dataList.addAll(makeUpList);
                }
                dataList = dataList.stream().sorted(Comparator.comparing(
                        (e1) -> DateUtil.getTime(e1.get("signdate") + " " + e1.get("signtime")).toInstant(ZoneOffset.of("+8")).toEpochMilli()
                )).collect(Collectors.toList());
                //按人员分组
                Map<String, List<Map<String, Object>>> collect = dataList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("userid"))));

                //审批后的考勤记录
                sql = "select sjzt,sgsj,ygid,rq from uf_jcl_kq_cqjg where rq>=? and rq<=? and ygid in (" + userIdMarks + ")";
                // Here the date bounds come before the in-list in the SQL, so the parameters are
                // built as startDate, endDate and then the ids. Approved results use the requested
                // range, not the widened window.
                List<Map<String, Object>> attendaceResult = DbTools.getSqlToList(sql, Lists.asList(startDate, endDate, userIdParams).toArray());
                Map<String, List<Map<String, Object>>> attendaceGroupById = attendaceResult.stream().collect(Collectors.groupingBy((e1) -> e1.get("ygid").toString()));
                // The ids are split again so that each loop value is a String key, matching the
                // keys produced by the groupingBy calls above.
                for (String userId : userIds.split(",")) {
                    //人员出勤相关信息对象
                    Map<String, Object> param = Maps.newHashMap();
                    Map<String, Map<String, Object>> clockInTimeMap = Maps.newHashMap();
                    param.put("startDate", startBeforeDate);
                    param.put("endDate", endAfterDate);
                    param.put("resourceId", userId);
                    Map<String, Object> dataMap = attendancePlanService.getAttendanceItemsByPerson(param);
                    List<Map<String, Object>> attendanceItems = (List<Map<String, Object>>) dataMap.get("data");
                    Map<String, Object> workHourdataMap = attendancePlanService.getWorkHoursItemByPerson(param);
                    List<Map<String, Object>> workHourItems = (List<Map<String, Object>>) workHourdataMap.get("data");
                    //查询人员排班信息，工作日信息，节假日信息
                    Map<String, Object> classesParamMap = Maps.newHashMap();
                    classesParamMap.put("tableName", "uf_pbjg");
                    classesParamMap.put("startDate", startBeforeDate);
                    classesParamMap.put("endDate", endAfterDate);
                    classesParamMap.put("pblx", "0");
                    classesParamMap.put("pbdx", userId);
                    classesParamMap.put("current", "1");
                    classesParamMap.put("pageSize", DateUtil.getBetWeenDays(startBeforeDate, endAfterDate)+1);
                    classesParamMap.put("recurrence", 1);
                    classesParamMap.put("clockInTimeMap", clockInTimeMap);
                    classesParamMap.put("clockInData", dataList);
                    classesParamMap.put("attendanceItems", attendanceItems);
                    Map<String, Object> schedulMap = utilService.getSchedulingInFormation(classesParamMap);
                    Map<String, List<Map<String, Object>>> attendaceResultMap = Maps.newHashMap();
                    if (attendaceResult != null && attendaceResult.size() > 0 && attendaceGroupById.containsKey(userId)) {
                        attendaceResultMap = attendaceGroupById.get(userId).stream().collect(Collectors.groupingBy((e1) -> e1.get("rq").toString()));
                    }
                    for (int i = 0; i <= betweenDays; i++) {
                        String date = DateUtil.AfterDay(startDate, i);
                        attendanceAnalysisService.attendanceAnalysisForApi(userId, date, collect.get(userId), attendanceItems, schedulMap, workHourItems, 	clockInTimeMap, attendaceResultMap.get(date));
                    }
                }
                // The allowance service is called once for all users here. Before the call, the
                // request's userIds value is copied under the key empIds.
                paramMap.put("empIds",paramMap.get("userIds"));
                allowanceService.addAllowanceRecords(paramMap);


            }
            return null;
        }catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            return ApiReturnTools.error("500", "attendanceAnalysisByHrmAndDate error");
        }

    }



    /**
     * Returns, for each requested user, that user's sign records, leave, business-trip,
     * overtime-plan and overtime-result rows. Lookups are by the user id string, so a user with no
     * rows of a kind gets a null entry rather than an empty list.
     */
    @POST
    @Path("/getAnalysisDate")
    @Produces("text/plain")
    public String getAnalysisDate(@Context HttpServletRequest request, @Context HttpServletResponse response){
        try{
            Map<String, Object> paramMap=ParamUtil.request2Map(request);
            String startDate=Util.null2String(paramMap.get("startDate"));
            String endDate=Util.null2String(paramMap.get("endDate"));
            String userIds = Util.null2String(paramMap.get("userIds"));
            //人员id列表直接拼入sql，只允许数字和逗号
            if (!userIds.matches("[0-9,\\s]*")) {
                return ApiReturnTools.error("500", "saveApplicableOrganization error");
            }
            //顺势定位打卡记录
            String sql = "select id,userid,signdate,signtime from hrmschedulesign where isincom=1 and userid in (" + userIds + ") and  signdate >= ? and signdate <= ? order by signdate,signtime";
            // Sign records here use a window one day wider on each side, compared with two days in
            // the analysis endpoint.
            List<Map<String, Object>> dataList = DbTools.getSqlToList(sql, DateUtil.beforeDay(startDate,1), DateUtil.AfterDay(endDate,1));
            Map<String, List<Map<String, Object>>> collect = dataList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("userid"))));
            //获取所有考勤项目
            sql = "select id,mc from uf_jcl_kq_kqxm";
            List<Map<String, Object>> items = DbTools.getSqlToList(sql);
            // This map turns attendance item ids into their mc names for the *_name fields added
            // below. Collectors.toMap throws IllegalStateException if two rows share an id, and
            // that exception lands in the catch block.
            Map<String, String> itemMap = items.stream().collect(Collectors.toMap(e1 -> Util.null2String(e1.get("id")), e1 -> Util.null2String(e1.get("mc"))));
            //请假记录
            sql = "select a.qjry,a.jqlx,a.cxjqj,b.ksrq,b.kssj,b.jsrq,b.jssj,b.qjsc,b.qtj,b.btj from uf_jcl_kq_qjjl a left join uf_jcl_kq_qjjl_dt1 b on a.id = b.mainid where a.qjry in (" + userIds + ") and b.ksrq>=? and b.ksrq<=? and (b.cxqj=0 or b.cxqj is null) order by b.ksrq,b.kssj";
            // Leave rows are included when their detail start date ksrq falls in the requested
            // range and cxqj is 0 or null.
            List<Map<String, Object>> askforLeaveList = DbTools.getSqlToList(sql, startDate, endDate);
            for (Map<String, Object> map : askforLeaveList) {
                // When no item matches the jqlx value, itemMap.get returns null, and jqlx_name is
                // stored as null.
                map.put("jqlx_name", itemMap.get(map.get("jqlx")));
            }
            Map<String, List<Map<String, Object>>> askforLeavecollect = askforLeaveList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("qjry"))));
            //出差记录
            sql = "select b.ccr,a.cclx,a.ccsd,b.ksrq,b.jsrq,b.kssj,b.jssj,b.ccsc,b.qtcc,b.btcc,b.cxcc from uf_jcl_kq_ccjl a left join uf_jcl_kq_ccjl_dt1 b on a.id = b.mainid where b.ccr in (" + userIds + ") and b.ksrq>=? and b.ksrq<=? and (b.cxcc=0 or b.cxcc is null) order by b.ksrq,b.kssj";
            // Business-trip rows are grouped by the detail row's ccr and use the same start-date
            // range filter. Rows with cxcc set to a value other than 0 are left out.
            List<Map<String, Object>> evectionList = DbTools.getSqlToList(sql, startDate, endDate);
            for (Map<String, Object> map : evectionList) {
                map.put("cclx_name", itemMap.get(map.get("cclx")));
            }
            Map<String, List<Map<String, Object>>> evectioncollect = evectionList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("ccr"))));

            //加班计划
            sql = "select b.jbry,b.ksrq,b.kssj,a.jblx,b.jsrq,b.jssj,b.jbsc from uf_jcl_kq_jbjh a left join uf_jcl_kq_jbjh_dt1 b on a.id=b.mainid where b.jbry in (" + userIds + ") and b.ksrq>=? and b.ksrq<=? and (b.jbcx=0 or b.jbcx is null) order by b.ksrq,b.kssj";
            // Overtime-plan rows are filtered on the detail start date and on jbcx being 0 or
            // null, then grouped by the detail row's jbry.
            List<Map<String, Object>> overPlanDataList = DbTools.getSqlToList(sql, startDate, endDate) ;
            for (Map<String, Object> map : overPlanDataList) {
                map.put("jblx_name", itemMap.get(map.get("jblx")));
            }
            Map<String, List<Map<String, Object>>> overPlancollect = overPlanDataList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("jbry"))));
            //加班结果
            sql = "select szjg,jbry,sjksrq,jbjgly,sjjsrq,sjkssj,sjjssj,sjjbsc,jblx,zt from uf_jcl_kq_jbjg where jbry in (" + userIds + ") and sjksrq>=? and sjjsrq<=? order by sjksrq,sjkssj";
            // Unlike the other queries, overtime results must start on or after startDate and end
            // on or before endDate, so a result that crosses either boundary is left out.
            List<Map<String, Object>> overPlanResultList = DbTools.getSqlToList(sql, startDate, endDate) ;
            for (Map<String, Object> map : overPlanResultList) {
                map.put("jblx_name", itemMap.get(map.get("jblx")));
            }
            Map<String, List<Map<String, Object>>> overResultcollect = overPlanResultList.stream().collect(Collectors.groupingBy((e1) -> Util.null2String(e1.get("jbry"))));

            // Each list element is a map with userId and data. data maps signDate, askforLeave,
            // evection, overPlan and overResult to that user's rows, in requested id order,
            // including any duplicates.
            List<Map<String, Object>> resultList = Lists.newArrayList();
            // The split pieces are used untrimmed as lookup keys, so an id written with
            // surrounding spaces finds no grouped rows.
            for (String userId : userIds.split(",")) {
                Map<String, Object> map = Maps.newHashMap();
                Map<String, List<Map<String, Object>>> userData =  Maps.newHashMap();
                userData.put("signDate",collect.get(userId));
                userData.put("askforLeave",askforLeavecollect.get(userId));
                userData.put("evection",evectioncollect.get(userId));
                userData.put("overPlan",overPlancollect.get(userId));
                userData.put("overResult",overResultcollect.get(userId));
                map.put("userId",userId);
                map.put("data",userData);
                resultList.add(map);
            }

            return ApiReturnTools.success(resultList);
        }catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            return ApiReturnTools.error("500", "saveApplicableOrganization error");
        }

    }

    /**
     * Returns the rows of uf_jcl_kq_rlmc marked with mrrl = '1' for the organisation given in
     * szjg. Zero, one or several rows may come back as stored.
     */
    @POST
    @Path("/getDefaultCalendar")
    @Produces("text/plain")
    public String getDefaultCalendar(@Context HttpServletRequest request, @Context HttpServletResponse response){
        try{
            Map<String, Object> paramMap=ParamUtil.request2Map(request);
            String sql = "select id, szjg, rlmc, rlsm from uf_jcl_kq_rlmc where mrrl = '1' and szjg=?";
            List<Map<String, Object>> calendarList = DbTools.getSqlToList(sql, paramMap.get("szjg"));
            return ApiReturnTools.success(calendarList);
        }catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            return ApiReturnTools.error("500", "saveApplicableOrganization error");
        }

    }

    /**
     * Clears the mrrl flag on every calendar row of the given szjg. The response is a one-element
     * list whose update field is "1" when DbTools.update reports success and "0" otherwise.
     */
    @POST
    @Path("/dumpDefaultCalendar")
    @Produces("text/plain")
    public String dumpDefaultCalendar(@Context HttpServletRequest request, @Context HttpServletResponse response){
        try{
            Map<String, Object> paramMap=ParamUtil.request2Map(request);
            String sql = "update uf_jcl_kq_rlmc set mrrl = '0' where szjg=?";
            List<Map<String, Object>> resultList = Lists.newArrayList();
            Map<String, Object> map = Maps.newHashMap();
            if (DbTools.update(sql, paramMap.get("szjg"))) {
                map.put("update", "1");
            } else {
                map.put("update", "0");
            }
            resultList.add(map);
            return ApiReturnTools.success(resultList);
        }catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            return ApiReturnTools.error("500", "saveApplicableOrganization error");
        }

    }
    /**
     * Counts rows in uf_jcl_kq_glpb whose qyrl equals the given calendar id. The result comes back
     * as a one-row list with a refcount column, which is 0 when nothing refers to the id.
     */
    @POST
    @Path("/getCalendarRef")
    @Produces("text/plain")
    public String getCalendarRef(@Context HttpServletRequest request, @Context HttpServletResponse response){
        try{
            Map<String, Object> paramMap=ParamUtil.request2Map(request);
            // A missing id becomes an empty string through null2String, so the count runs with an
            // empty parameter rather than failing.
            String calendarId =Util.null2String(paramMap.get("id"));
            String sql = "select count(id) refcount from uf_jcl_kq_glpb where qyrl = ?";
            List<Map<String, Object>> calendarList = DbTools.getSqlToList(sql, calendarId);
            return ApiReturnTools.success(calendarList);
        }catch (Exception e) {
            log.error("execute fail,catch error: [{}]", e);
            return ApiReturnTools.error("500", "saveApplicableOrganization error");
        }

    }

}
