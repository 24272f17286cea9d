/*
 * Runs the work-rules controller against the test database. Each test reloads one fixed
 * organisation: a subcompany, two departments, three persons, four shifts with their scopes, one
 * person group, a calendar and a few schedule rows. It then calls the controller with mocked
 * requests and checks the JSON answers or the rows written. The tests cover listing the shifts of
 * a person, picking one shift a day in the department schedule, what a group manager may see and
 * edit, and saving shifts.
 */
package com.api.attendance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.api.attendance.component.calendarscheduling.web.WorkRulesControllerApi;
import com.engine.common.util.DbTools;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.engine.attendance.TestData.json;
import static com.engine.attendance.TestData.load;
import static com.engine.attendance.TestData.request;
import static com.engine.attendance.TestData.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * JUnit creates a new instance for each test by default, so each test also gets its own
 * controller.
 */
class WorkRulesControllerApiTest {
    private final WorkRulesControllerApi api = new WorkRulesControllerApi();

    @BeforeEach
    void loadOrganisation() {
        // load empties every table before inserting, so every test starts from these rows. That is
        // why the uf_ryqz_dt1 update in the manager test does not reach the other tests. Schedule
        // rows: subcompany 1 has shift 4 on 06-01, department 10 has shift 1 on 06-01 and 06-02,
        // and group 1 (member 31 from 2026-01-01, manager 32) has shift 3 on 06-02.
        load("insert into hrmsubcompany values (1,'总部')",
                "insert into hrmdepartment values (10,'研发部'),(11,'行政部')",
                "insert into hrmresource values (31,'张三','E031',10,1,10),(32,'李四','E032',10,1,10),(33,'王五','E033',11,1,10)",
                "insert into workflow_bill values (-1,'uf_jcl_kq_bcxx'),(-2,'uf_pbjg')",
                "insert into modeinfo values (201,-1,'班次'),(202,-2,'排班结果')",
                "insert into uf_jcl_kq_bcxx (id,mc,jc,ys,bcsdxx,sfxx,attendance_organization) values (1,'白班','白','#0f0','09:00-18:00','0','[1]')," +
                        "(2,'休息','休','#ccc','','1',null),(3,'夜班','夜','#00f','22:00-06:00','0','[2]'),(4,'行政班','行','#f00','08:00-17:00','0','[3]')",
                "insert into uf_jcl_syzz (modeid,dataid,dx,dxlx) values (201,1,'10-研发部',2),(201,3,'1-夜班组',1),(201,4,'33',0)",
                "insert into uf_ryqz (id,name,list_type,userfor,fzgly) values (1,'夜班组',0,5,32)",
                "insert into uf_ryqz_dt1 (mainid,empid,bdate,edate) values (1,31,'2026-01-01','')",
                "insert into uf_jcl_kq_rlmc (id,szjg,rlmc,mrrl) values (1,1,'2026','1')",
                "insert into uf_jcl_kq_rlxx (rlmc,rq,rqlx) values (1,'2026-06-06',2),(1,'2026-06-08',0)",
                "insert into uf_pbjg (pbtj,dxlx,pbdxfb,bcrq,bcxx) values (1,3,1,'2026-06-01',4)",
                "insert into uf_pbjg (pbtj,dxlx,pbdxbm,bcrq,bcxx) values (1,2,10,'2026-06-01',1),(1,2,10,'2026-06-02',1)",
                "insert into uf_pbjg (pbtj,dxlx,pbdxryfz,bcrq,bcxx) values (1,1,1,'2026-06-02',3)");
    }

    /**
     * filters must hold at least one name and value pair: with fewer than two entries the array
     * access throws, and any entries after the first two are ignored. The request asks for June
     * 2026, page 1 of 10 rows, and passes null as the controller's second argument.
     */
    private JSONObject schedule(String userId, String... filters) {
        String[] parameters = {"dateTime", "2026-06", "pageSize", "10", "pageindex", "1", "tableName", "uf_pbjg", filters[0], filters[1]};
        return json(api.getDepartSchedule(request(userId, parameters), null)).getJSONObject("data");
    }

    @Test
    void listAnswersTheShiftsThatApplyToThePersons() {
        // Person 31 is in department 10 (shift 1) and in group 1 (shift 3), and shift 2 has no
        // scope row, so ids 1 to 3 are expected. Shift 4 is scoped to person 33 only.
        JSONObject data = json(api.getWorkRulesList(request("1"), null, "31")).getJSONObject("data");
        assertEquals(4, data.getJSONArray("columns").size());
        // The ids are sorted as strings, so the check does not depend on the answer's row order.
        assertEquals("[1, 2, 3]", data.getJSONArray("datas").stream().map(e -> ((JSONObject) e).getString("id")).sorted().collect(Collectors.toList()).toString());
        // A null user id means the request has no signed-in user, and the answer's status must be
        // false.
        assertFalse(json(api.getWorkRulesList(request(null), null, "31")).getBooleanValue("status"));
        // a person no shift names still gets the shifts of every organisation
        assertEquals("2", json(api.getWorkRulesList(request("1"), null, "99")).getJSONObject("data").getJSONArray("datas").getJSONObject(0).getString("id"));
    }

    @Test
    void departScheduleShowsEachPersonsMostSpecificShiftADay() {
        // Department 10 holds persons 31 and 32, hence a count of 2.
        JSONObject data = schedule("1", "deparment", "10");
        assertEquals(2, data.getIntValue("count"));
        // Four fixed columns plus one column for each of the 30 days of June.
        assertEquals(4 + 30, data.getJSONArray("columns").size());
        JSONObject zhang = data.getJSONArray("datas").getJSONObject(0);
        assertEquals("31", zhang.getString("resourceId"));
        assertEquals("研发部", zhang.getString("department"));
        // On 06-01 the department row (shift 1, short name 白) is expected to win over the
        // subcompany row (shift 4).
        assertEquals("白", zhang.getJSONObject("2026-06-01").getString("content"));
        // On 06-02 person 31 is in group 1, so the group row (shift 3) is expected to win over the
        // department row.
        assertEquals("夜班", zhang.getJSONObject("2026-06-02").getString("title"));
        assertEquals("#00f", zhang.getJSONObject("2026-06-02").getString("color"));
        // Person 32 is in no group, so the department's shift 1 is expected on 06-02.
        assertEquals("1", data.getJSONArray("datas").getJSONObject(1).getJSONObject("2026-06-02").getString("id"));
        // without a page size the service fails and the answer says so
        assertFalse(json(api.getDepartSchedule(request("1", "dateTime", "2026-06"), null)).getBooleanValue("status"));
        // the last page holds only the rows after the pages before it
        JSONObject lastPage = json(api.getDepartSchedule(request("1", "dateTime", "2026-06", "pageSize", "2", "pageindex", "2", "tableName", "uf_pbjg", "subcompany", "1"), null)).getJSONObject("data");
        // Subcompany 1 holds three persons, so page 2 with two rows a page leaves only 33.
        assertEquals("[33]", lastPage.getJSONArray("datas").stream().map(e -> ((JSONObject) e).getString("resourceId")).collect(Collectors.toList()).toString());
        // Person 33 is in department 11, which has no rows, so only the subcompany's shift 4
        // applies on 06-01.
        assertEquals("4", schedule("1", "employeeIds", "33").getJSONArray("datas").getJSONObject(0).getJSONObject("2026-06-01").getString("id"));
    }

    @Test
    void departScheduleOfAGroupManagerHoldsTheGroupAndHimself() {
        // User 32 manages group 1, so the expected rows are the group member 31 and 32 himself.
        JSONArray datas = schedule("32", "subcompany", "1").getJSONArray("datas");
        assertEquals(2, datas.size());
        assertTrue(datas.getJSONObject(0).getJSONObject("2026-06-02").getBooleanValue("edit"));
        // Moving the membership start to 06-02 makes 31 a member only from that day on.
        DbTools.update("update uf_ryqz_dt1 set bdate='2026-06-02'");
        JSONObject zhang = schedule("32", "subcompany", "1").getJSONArray("datas").getJSONObject(0);
        // Before the membership starts the day is not editable for the manager.
        assertFalse(zhang.getJSONObject("2026-06-01").getBooleanValue("edit"));
        assertTrue(zhang.getJSONObject("2026-06-02").getBooleanValue("edit"));
    }

    @Test
    void saveCalendarWorkWritesOneRowAPersonADayWithTheCalendarsDateType() {
        // The manager asks for shift 3 for persons 31 and 33 on two dates, given in reverse order.
        JSONObject answer = json(api.saveCalendarWork(request("32", "bcxx", "3", "resourceIds", "31,33", "date", "2026-06-08,2026-06-06"), null));
        assertTrue(answer.getJSONObject("data").getBooleanValue("result"));
        // a group manager schedules only the persons of his groups
        assertEquals(0, rows("select * from uf_pbjg where pbdxry=33").size());
        // User 1 then saves the same shift, persons and dates again.
        json(api.saveCalendarWork(request("1", "bcxx", "3", "resourceIds", "31,33", "date", "2026-06-08,2026-06-06"), null));
        // One row for 31 on 06-06 means the two saves did not leave a duplicate. The form id is
        // expected to be 202, the modeinfo row of uf_pbjg. rqlx is expected to be 2, the type
        // calendar 1 gives 06-06.
        Map<String, Object> row = rows("select count(*) n, min(formmodeid) formmodeid, min(rqlx) rqlx, max(pbtj) pbtj from uf_pbjg where pbdxry=31 and bcrq='2026-06-06'").get(0);
        assertEquals("1", row.get("n"));
        assertEquals("202", row.get("formmodeid"));
        assertEquals("2", row.get("rqlx"));
        assertEquals("0", row.get("pbtj"));
        // Two persons times two dates gives 4 person rows in all.
        assertEquals(4, rows("select * from uf_pbjg where pbdxry is not null").size());
        // The saved row for person 33 on 06-08 shows up in the schedule with shift 3's short name.
        assertEquals("夜", schedule("1", "employeeIds", "33").getJSONArray("datas").getJSONObject(0).getJSONObject("2026-06-08").getString("content"));
    }
}
