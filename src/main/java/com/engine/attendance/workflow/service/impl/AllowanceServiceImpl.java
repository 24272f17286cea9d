/*
 * Rebuilds daily travel allowance records for a date range. It first deletes the range's records,
 * then inserts one row per person per day of each trip that has not been cancelled, clipped to the
 * range. The amount is taken from the trip type's btbz. Because of the delete-then-insert order,
 * running it again over the same range and persons gives the same rows. An empty empIds means all
 * persons.
 */
package com.engine.attendance.workflow.service.impl;

import com.engine.attendance.workflow.service.AllowanceService;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.core.impl.Service;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;
import weaver.general.Util;

public class AllowanceServiceImpl extends Service implements AllowanceService {

    @Override
    public void addAllowanceRecords(Map<String, Object> params) {
        String startDate = Util.null2String(params.get("startDate"));
        String endDate = Util.null2String(params.get("endDate"));
        String empIds = Util.null2String(params.get("empIds"));
        Object[] empIdParams = "".equals(empIds) ? new Object[0] : empIds.split(",");
        // Both statements reuse this clause: "is not null" with no extra binds, or one placeholder
        // per id, so "31,32" gives "in (?,?)".
        String persons = "".equals(empIds) ? " is not null" : " in (" + String.join(",", Collections.nCopies(empIdParams.length, "?")) + ")";
        RecordSet rs = new RecordSet();
        // Lists.asList puts the id array after the two dates, matching the placeholder order of
        // the statement.
        DbTools.update(rs, "delete from uf_jcl_kq_btjl where rq>=? and rq<=? and ygid" + persons, Lists.asList(startDate, endDate, empIdParams).toArray());
        //未撤销的出差，每天按出差类型的补贴标准发放
        String sql = "select b.ccr,b.ksrq,b.jsrq,a.cclx,coalesce(c.btbz,0) btbz from uf_jcl_kq_ccjl a join uf_jcl_kq_ccjl_dt1 b on a.id=b.mainid" +
                " join uf_jcl_kq_kqxm c on a.cclx=c.id where (b.cxcc=0 or b.cxcc is null) and b.ksrq<=? and b.jsrq>=? and b.ccr" + persons;
        List<List> records = Lists.newArrayList();
        // The binds are endDate then startDate, for ksrq <= endDate and jsrq >= startDate, which
        // selects every trip that overlaps the range.
        for (Map<String, Object> evection : DbTools.getSqlToList(sql, Lists.asList(endDate, startDate, empIdParams).toArray())) {
            String ksrq = Util.null2String(evection.get("ksrq"));
            String jsrq = Util.null2String(evection.get("jsrq"));
            // Days are walked from the later of the trip start and the range start to the earlier
            // of the trip end and the range end. A trip from 2026-06-02 to 2026-06-04 over the
            // range 2026-06-01 to 2026-06-03 yields 2026-06-02 and 2026-06-03.
            String date = ksrq.compareTo(startDate) > 0 ? ksrq : startDate;
            for (; date.compareTo(jsrq) <= 0 && date.compareTo(endDate) <= 0; date = DateUtil.AfterDay(date, 1)) {
                records.add(Lists.newArrayList(evection.get("ccr"), date, evection.get("cclx"), evection.get("btbz")));
            }
        }
        if (records.size() > 0) {
            rs.executeBatchSql("insert into uf_jcl_kq_btjl (ygid,rq,btxm,je) values (?,?,?,?)", records);
        }
    }
}
