/*
 * Tests the attendance-analysis API end to end against rows loaded through TestData. Fixtures
 * insert persons, items, schedules, punches, plans and trips, then call the API's actions and
 * check the stored results and the returned JSON. The scenarios are: gathering punches, leave,
 * trips and overtime per person; default calendar handling; analysis reruns; and the late, early,
 * absence and work-hours figures for day, night and rest shifts.
 */
package com.api.attendance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.api.attendance.attendanceanalysis.web.AttendanceanalysisActionApi;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.engine.attendance.TestData.json;
import static com.engine.attendance.TestData.load;
import static com.engine.attendance.TestData.request;
import static com.engine.attendance.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

class AttendanceanalysisActionApiTest {
    private final AttendanceanalysisActionApi api = new AttendanceanalysisActionApi();

    /**
     * The shared rows are two persons, items 1 to 4 whose xmlx equals their own id, a travel item
     * 6 with allowance 100, one active trip for 32 from 2026-06-02 to 2026-06-04, and a cancelled
     * trip for 31.
     */
    private static final String[] PERSONS = {
            "insert into hrmresource values (31,'张三','E031',10,1,10),(32,'李四','E032',10,1,10)",
            "insert into uf_jcl_kq_kqxm (id,mc,xmlx,btbz) values (1,'迟到',1,null),(2,'早退',2,null),(3,'旷工',3,null),(4,'工时',4,null),(6,'出差',6,100)",
            "insert into uf_jcl_kq_ccjl (id,cclx) values (1,6)",
            "insert into uf_jcl_kq_ccjl_dt1 (mainid,ccr,ksrq,jsrq,cxcc) values (1,32,'2026-06-02','2026-06-04',0),(1,31,'2026-06-01','2026-06-01',1)"};

    /**
     * Any method name other than the three listed calls getCalendarRef.
     */
    private JSONObject call(String method, String... parameters) {
        switch (method) {
            case "getAnalysisDate":
                return json(api.getAnalysisDate(request(null, parameters), null));
            case "getDefaultCalendar":
                return json(api.getDefaultCalendar(request(null, parameters), null));
            case "dumpDefaultCalendar":
                return json(api.dumpDefaultCalendar(request(null, parameters), null));
            default:
                return json(api.getCalendarRef(request(null, parameters), null));
        }
    }

    /**
     * Person 31's leave on 2026-06-02 is cancelled, so only one leave remains; the trip is
     * cancelled, so evection is null. The last call shows that a userIds value that is not a plain
     * id list yields status false.
     */
    @Test
    void getAnalysisDateGathersPunchesLeaveTripsAndOvertimeOfEachPerson() {
        load(PERSONS[0], PERSONS[1], PERSONS[2], PERSONS[3],
                "insert into hrmschedulesign (userid,signdate,signtime,isincom) values (31,'2026-05-31','09:00',1),(31,'2026-05-30','09:00',1),(31,'2026-06-01','09:00',0)",
                "insert into uf_jcl_kq_qjjl (id,qjry,jqlx) values (1,31,3)",
                "insert into uf_jcl_kq_qjjl_dt1 (mainid,ksrq,jsrq,cxqj) values (1,'2026-06-01','2026-06-01',0),(1,'2026-06-02','2026-06-02',1)",
                "insert into uf_jcl_kq_jbjh (id,jblx) values (1,4)",
                "insert into uf_jcl_kq_jbjh_dt1 (mainid,jbry,ksrq,jsrq) values (1,31,'2026-06-01','2026-06-01')",
                "insert into uf_jcl_kq_jbjg (jbry,sjksrq,sjjsrq,jblx) values (31,'2026-06-02','2026-06-02',4),(31,'2026-06-02','2026-06-03',4)");
        JSONArray data = call("getAnalysisDate", "startDate", "2026-06-01", "endDate", "2026-06-02", "userIds", "31,32").getJSONArray("data");
        JSONObject first = data.getJSONObject(0).getJSONObject("data");
        assertEquals("31", data.getJSONObject(0).getString("userId"));
        assertEquals(1, first.getJSONArray("signDate").size());
        assertEquals("旷工", first.getJSONArray("askforLeave").getJSONObject(0).getString("jqlx_name"));
        assertEquals(1, first.getJSONArray("askforLeave").size());
        assertNull(first.getJSONArray("evection"));
        assertEquals("工时", first.getJSONArray("overPlan").getJSONObject(0).getString("jblx_name"));
        assertEquals(1, first.getJSONArray("overResult").size());
        assertEquals("出差", data.getJSONObject(1).getJSONObject("data").getJSONArray("evection").getJSONObject(0).getString("cclx_name"));

        JSONObject rejected = call("getAnalysisDate", "startDate", "2026-06-01", "endDate", "2026-06-02", "userIds", "31) or (1=1");
        assertFalse(rejected.getBooleanValue("status"));
    }

    /**
     * Subcompany 1's default calendar is id 1 and is referenced twice in uf_jcl_kq_glpb. Clearing
     * the default updates one row and leaves subcompany 2's default untouched.
     */
    @Test
    void defaultCalendarIsReadClearedAndCalendarReferencesCounted() {
        load("insert into uf_jcl_kq_rlmc (id,szjg,rlmc,mrrl) values (1,1,'2026','1'),(2,1,'old','0'),(3,2,'other','1')",
                "insert into uf_jcl_kq_glpb (qyrl) values (1),(1),(2)");
        assertEquals("1", call("getDefaultCalendar", "szjg", "1").getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals("2", call("getCalendarRef", "id", "1").getJSONArray("data").getJSONObject(0).getString("refcount"));
        assertEquals("1", call("dumpDefaultCalendar", "szjg", "1").getJSONArray("data").getJSONObject(0).getString("update"));
        assertEquals(0, call("getDefaultCalendar", "szjg", "1").getJSONArray("data").size());
        assertEquals(1, call("getDefaultCalendar", "szjg", "2").getJSONArray("data").size());
    }

    /**
     * Plan 1 reaches both persons through a subcompany scope row whose dx is "1-总部". The rows also
     * include a day shift of 480 scheduled minutes, a rest shift, a night shift crossing midnight,
     * a make-up punch for 32, and an approved absence for 32 on 2026-06-02.
     */
    private void loadAnalysisData() {
        load(PERSONS[0], PERSONS[1], PERSONS[2], PERSONS[3],
                "insert into workflow_bill values (-3,'uf_jcl_kq_kqfa')",
                "insert into modeinfo values (203,-3,'考勤方案')",
                "insert into uf_jcl_kq_kqfa_dt1 (mainid,kqxm) values (1,1),(1,2),(1,3),(1,4)",
                "insert into uf_jcl_syzz (modeid,dataid,dx,dxlx) values (203,1,'1-总部',3)",
                "insert into uf_jcl_kq_bcxx (id,mc,bcsdxx,sfxx) values (1,'白班','09:00-12:00,13:00-18:00','0'),(2,'休息','09:00-18:00','1'),(3,'夜班','22:00-06:00','0')",
                "insert into uf_pbjg (dxlx,pbdxry,bcrq,bcxx) values (0,31,'2026-06-01',1),(0,31,'2026-06-02',1),(0,31,'2026-06-03',3)," +
                        "(0,32,'2026-06-01',2),(0,32,'2026-06-02',1),(0,32,'2026-06-03',1)",
                "insert into hrmschedulesign (userid,signdate,signtime,isincom) values (31,'2026-06-01','09:10:00',1),(31,'2026-06-01','17:30:00',1)," +
                        "(31,'2026-06-02','08:50:00',1),(31,'2026-06-03','21:50:00',1),(31,'2026-06-04','06:10:00',1)," +
                        "(32,'2026-06-01','09:00:00',1),(32,'2026-06-01','18:00:00',1),(32,'2026-06-03','08:55:00',1)",
                "insert into uf_jcl_kq_bdkjl (bdkry,dkrq,dksj) values (32,'2026-06-03','18:00')",
                "insert into uf_jcl_kq_cqjg (ygid,rq,kqxm,sc,sjzt) values (32,'2026-06-02',3,480,'1')");
    }

    /**
     * Results are keyed as "person date item" with the minutes as the value.
     */
    private Map<String, String> results() {
        List<Map<String, Object>> rows = rows("select ygid,rq,kqxm,sc from uf_jcl_kq_cqjg");
        return rows.stream().collect(Collectors.toMap(e -> e.get("ygid") + " " + e.get("rq") + " " + e.get("kqxm"), e -> (String) e.get("sc")));
    }

    /**
     * An empty userIds analyses every person. The second run with explicit ids gives the same
     * seven rows and still two allowance rows, because both tables are cleared before they are
     * rebuilt. The two allowance rows are 2026-06-02 and 2026-06-03 of person 32's trip, clipped
     * to the range.
     */
    @Test
    void attendanceAnalysisByHrmAndDateAnalysesEveryPersonOnceAndGrantsAllowances() {
        loadAnalysisData();
        api.getSchedulingData(request(null, "startDate", "2026-06-01", "endDate", "2026-06-03", "userIds", ""), null);
        Map<String, String> all = results();
        assertEquals(7, all.size());
        assertEquals(2, rows("select * from uf_jcl_kq_btjl where ygid=32 and je=100").size());

        api.getSchedulingData(request(null, "startDate", "2026-06-01", "endDate", "2026-06-03", "userIds", "31,32"), null);
        assertEquals(all, results());
        assertEquals(2, rows("select * from uf_jcl_kq_btjl").size());
    }

    /**
     * Five rows come from person 31 (three on 2026-06-01, one each on 2026-06-02 and 2026-06-03).
     * Two come from person 32: the approved 2026-06-02 row and 2026-06-03 work hours.
     */
    @Test
    void analysisBooksLateEarlyAbsenceAndWorkHoursByShift() {
        loadAnalysisData();
        api.getSchedulingData(request(null, "startDate", "2026-06-01", "endDate", "2026-06-03", "userIds", "31,32"), null);
        Map<String, String> results = results();
        // late 09:10, early 17:30: work hours are the periods' minutes between the punches
        assertEquals("10", results.get("31 2026-06-01 1"));
        assertEquals("30", results.get("31 2026-06-01 2"));
        assertEquals("440", results.get("31 2026-06-01 4"));
        // one punch: absent for the shift's minutes
        assertEquals("480", results.get("31 2026-06-02 3"));
        // night shift ends the next day
        assertEquals("480", results.get("31 2026-06-03 4"));
        assertNull(results.get("31 2026-06-03 1"));
        // rest shift books nothing, the approved day stays, the make-up punch counts
        assertNull(results.get("32 2026-06-01 4"));
        assertEquals("480", results.get("32 2026-06-02 3"));
        assertEquals("480", results.get("32 2026-06-03 4"));
        assertEquals(7, results.size());
    }
}
