/*
 * Checks the person-group helpers on small calendars and groups. It covers counting the skipped
 * days of a calendar, counting the days between two dates without those skipped days, grouping
 * calendar days by key, and finding the groups of a person and the persons of groups.
 */
package com.engine.attendance.component.persongroup.commonutil;

import com.engine.common.util.DbTools;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import static com.engine.attendance.TestData.load;
import static org.junit.jupiter.api.Assertions.assertEquals;

class PersongroupCommonUtilTest {

    /**
     * Calendar 2 gets a row on 01-03 so the tests can show that only the asked calendar counts.
     */
    private void loadCalendar() {
        // 2025-12-31 holiday, 2026-01-01 holiday, 2026-01-03 and 01-04 rest days, 2026-01-05 workday
        load("insert into uf_jcl_kq_rlxx (rlmc,nd,rq,rqlx) values (1,'2025','2025-12-31',1),(1,'2026','2026-01-01',1)," +
                "(1,'2026','2026-01-03',2),(1,'2026','2026-01-04',3),(1,'2026','2026-01-05',0),(2,'2026','2026-01-03',2)");
    }

    @Test
    void skippedDaysAreHolidaysRestDaysOrBothAsChosen() {
        loadCalendar();
        // A raw SQL condition on rq that is handed on to the helper.
        String dates = "rq >='2026-01-01' and rq <='2026-01-31'";
        // In January calendar 1 has one day of type 1 (01-01) and two of types 2 and 3 (01-03,
        // 01-04). The first two flags select these groups, giving 1, 2, both (3) or none (0).
        // Calendar 2's 01-03 row is not counted.
        assertEquals(1, PersongroupCommonUtil.getNeedSkipDay("1", "0", "1", dates));
        assertEquals(2, PersongroupCommonUtil.getNeedSkipDay("0", "1", "1", dates));
        assertEquals(3, PersongroupCommonUtil.getNeedSkipDay("1", "1", "1", dates));
        assertEquals(0, PersongroupCommonUtil.getNeedSkipDay("0", "0", "1", dates));
    }

    @Test
    void betweenDaysLeaveOutTheSkippedDaysAcrossYears() {
        loadCalendar();
        // The map is copied into a HashMap because ImmutableMap rejects put.
        Map<String, Object> data = new HashMap<>(ImmutableMap.of("day", "0", "qyrl", "1", "jjrcl", "1", "gxrcl", "1"));
        data.put("bdate", "2025-12-30");
        data.put("executeDate", "2026-01-05");
        // 2025-12-30 to 2026-01-05 spans 6 days. Four of them (12-31, 01-01, 01-03, 01-04) are
        // skipped across the year boundary, leaving 2.
        assertEquals(6 - 4, PersongroupCommonUtil.getBetweenDays(data));
        data.put("bdate", "2026-01-02");
        // From 01-02 the span is 3 days. Only 01-03 and 01-04 fall inside it, since 01-01 now lies
        // before the start, leaving 1.
        assertEquals(3 - 2, PersongroupCommonUtil.getBetweenDays(data));
    }

    @Test
    void calendarDaysAreGroupedByKey() {
        // Calendar 1 has two days and calendar 2 has one.
        load("insert into uf_qyrl_dt1 (mainid,rq,rqlx) values (1,'2026-01-01',1),(1,'2026-01-02',0),(2,'2026-01-01',0)");
        // The keys map to calendar ids, and each key's list holds the days of its calendar.
        Map<String, List<Map<String, Object>>> days = PersongroupCommonUtil.getDayByCalendarMap(ImmutableMap.of("a", "1", "b", "2"));
        assertEquals(2, days.get("a").size());
        assertEquals("2026-01-01", days.get("b").get(0).get("rq"));
    }

    @Test
    void personGroupsHoldListedPersonsAndPersonsMatchingTheirConditions() {
        // Groups 1 and 4 list a person. Groups 2 and 3 use conditions instead: group 3's
        // field1='A' matches the custom field row of person 33.
        load("insert into hrmresource values (31,'张三','E031',10,1,10),(32,'李四','E032',11,1,30),(33,'王五','E033',11,1,10)",
                "insert into cus_fielddata values (33,'HrmCustomFieldByInfoType',-1,'A')",
                "insert into uf_ryqz_dt1 (mainid,empid,filters,bdate,edate) values (1,31,'','2026-01-01',''),(2,null,'seclevel>20','2026-01-01','2026-06-30')," +
                        "(3,null,'field1=''A''','2026-07-01',''),(4,32,'','2020-01-01','2020-12-31')");
        List<Map<String, Object>> details = DbTools.getSqlToList("select mainid,empid,filters,bdate,edate from uf_ryqz_dt1");
        // Person 31 is listed in group 1 from 2026-01-01 with no end date, which covers June.
        assertEquals("[1]", PersongroupCommonUtil.getPersonnelGroupingByPerson(details, "31", "2026-06-01", "2026-06-30").toString());
        // groups 2 and 4 have ended
        assertEquals("[]", PersongroupCommonUtil.getPersonnelGroupingByPerson(details, "32", "2026-06-01", "2026-06-30").toString());

        // list_type is derived here: 1 for condition rows (empid null), 0 for listed persons.
        // mainid<4 leaves group 4 out.
        List<Map<String, Object>> groups = DbTools.getSqlToList("select b.mainid,b.empid,b.filters,case when b.empid is null then 1 else 0 end list_type from uf_ryqz_dt1 b where mainid<4");
        // No dates are passed, so group 3's July start does not exclude anyone. The TreeSet sorts
        // the ids and drops duplicates, so neither order nor repeats are checked.
        assertEquals("[31, 32, 33]", new TreeSet<>(PersongroupCommonUtil.getUserIdsByPersonnelGrouping(groups)).toString());
    }
}
