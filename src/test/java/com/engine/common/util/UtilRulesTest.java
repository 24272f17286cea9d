/*
 * Checks shared helpers. DateUtil arithmetic is tested across month, leap-year and year borders.
 * Utils.getSchedulingList is tested on choosing one row a day. CommonUtil is tested on the scope
 * data ids and the calendar date type of a person.
 */
package com.engine.common.util;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static com.engine.attendance.TestData.load;
import static org.junit.jupiter.api.Assertions.assertEquals;

class UtilRulesTest {

    @Test
    void dateArithmeticCrossesMonthsAndYears() {
        // 2024 is a leap year, so two days before 03-01 is 02-28, passing 02-29.
        assertEquals("2024-02-28", DateUtil.beforeDay("2024-03-01", 2));
        assertEquals("2025-01-01", DateUtil.AfterDay("2024-12-31", 1));
        // The result is negative when the second date comes first.
        assertEquals(-2, DateUtil.getBetWeenDays("2024-03-01", "2024-02-28"));
        // 2024 has 366 days.
        assertEquals(366, DateUtil.getBetWeenDays("2024-01-01", "2025-01-01"));
        // The result is the difference of the year numbers (2026 minus 2024), not the count of
        // full years elapsed, which would be 1.
        assertEquals(2, DateUtil.getBetWeenYears("2024-12-31", "2026-01-01"));
        // February 2024 has 29 days.
        assertEquals(29, DateUtil.getDays("2024-02", Calendar.DATE));
        assertEquals(LocalDateTime.of(2024, 6, 3, 8, 5), DateUtil.getTime("2024-06-03 08:05"));
        assertEquals(LocalDateTime.of(2024, 6, 3, 8, 5, 9), DateUtil.getTime("2024-06-03 08:05:09"));
        // A date without a time is read as midnight.
        assertEquals(LocalDateTime.of(2024, 6, 3, 0, 0), DateUtil.getTime("2024-06-03"));
    }

    @Test
    void schedulingListKeepsTheMostSpecificObjectThenTheLatestSavedADay() {
        // The bcxx labels name the object type each dxlx code stands for: 0 person, 1 group, 2
        // department, 3 subcompany.
        List<Map<String, Object>> rows = Lists.newArrayList(
                ImmutableMap.of("id", "1", "bcrq", "2026-06-02", "dxlx", "3", "bcxx", "subcompany"),
                ImmutableMap.of("id", "2", "bcrq", "2026-06-02", "dxlx", "0", "bcxx", "person"),
                ImmutableMap.of("id", "3", "bcrq", "2026-06-02", "dxlx", "1", "bcxx", "group"),
                ImmutableMap.of("id", "4", "bcrq", "2026-06-01", "dxlx", "2", "bcxx", "department"),
                ImmutableMap.of("id", "9", "bcrq", "2026-06-01", "dxlx", "2", "bcxx", "department saved later"),
                ImmutableMap.of("id", "5", "bcrq", "2026-06-01", "dxlx", "3", "bcxx", "subcompany"));
        // On 06-01 the department beats the subcompany, and of the two department rows the higher
        // id 9 wins. On 06-02 the person row beats the group and subcompany rows. The result is
        // expected in date order although the input lists 06-02 first.
        List<Object> shifts = Utils.getSchedulingList(rows).stream().map(e -> e.get("bcxx")).collect(Collectors.toList());
        assertEquals(Lists.newArrayList("department saved later", "person"), shifts);
    }

    @Test
    void dataIdsCoverThePersonHisGroupsDepartmentAndSubcompany() {
        // Group 7 takes in department 10 by condition, and group 8 lists person 32 until
        // 2026-03-01. The uf_jcl_syzz rows of mode 5 name each object either by id alone or as
        // id-name. Row 108 belongs to mode 6.
        load("insert into hrmresource values (31,'张三','E031',10,1,10),(32,'李四','E032',11,2,10)",
                "insert into uf_ryqz_dt1 (mainid,empid,filters,bdate,edate) values (7,null,'departmentid=10','2026-01-01',''),(8,32,'','2026-01-01','2026-03-01')",
                "insert into uf_jcl_syzz (modeid,dataid,dx,dxlx) values (5,100,'31-张三',0),(5,101,'7',1),(5,102,'10',2),(5,103,'1-总部',3)," +
                        "(5,104,'32',0),(5,105,'8',1),(5,106,'11',2),(5,107,'2',3),(6,108,'31',0)",
                "insert into uf_jcl_kq_rlmc (id,szjg,mrrl) values (1,1,'1'),(2,2,'0')",
                "insert into uf_jcl_kq_rlxx (rlmc,rq,rqlx) values (1,'2026-06-06',2),(2,'2026-06-06',1)");
        // Person 31 matches the rows for himself, group 7, department 10 and subcompany 1. Row 108
        // is left out because it belongs to another mode.
        assertEquals("[100, 101, 102, 103]", CommonUtil.getAllDataIds("31", "5", "2026-06-01", "2026-06-30").toString());
        // group 8 ended before the period
        assertEquals("[104, 106, 107]", CommonUtil.getAllDataIds("32", "5", "2026-06-01", "2026-06-30").toString());
        // Person 31's subcompany 1 uses calendar 1, which gives 06-06 type 2.
        assertEquals("2", CommonUtil.getRqlx("31", "2026-06-06"));
        // Person 32's subcompany 2 has calendar 2 with mrrl '0', and the answer is empty even
        // though that calendar has a 06-06 row.
        assertEquals("", CommonUtil.getRqlx("32", "2026-06-06"));
    }
}
