/*
 * Reads one page of schedule rows from a caller-named table for one schedule object. The page is a
 * window of whole dates, not of rows. Parameter pblx selects which object column to match. For a
 * person (pblx 0) with recurrence set to 1, the query also matches rows scheduled for the person's
 * groups, department and subcompany. Utils.getSchedulingList later picks the winning row per date.
 */
package com.engine.attendance.component.persongroup.cmd;

import com.engine.common.biz.AbstractCommonCommand;
import com.engine.common.util.CommonUtil;
import com.engine.common.util.DateUtil;
import com.engine.common.util.DbTools;
import com.engine.core.interceptor.CommandContext;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import weaver.general.Util;

/**
 * 查询排班对象在日期区间内的排班数据；recurrence为1时包含人员所在人员组、部门、分部的排班
 */
public class GetDatatableRecurrenceCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * 排班对象列：0人员，1人员组，2部门，3分部
     */
    private static final String[] OBJECT_COLUMNS = {"pbdxry", "pbdxryfz", "pbdxbm", "pbdxfb"};

    /**
     * The map is stored in the inherited params field, which execute reads from.
     */
    public GetDatatableRecurrenceCmd(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tableName = Util.null2String(params.get("tableName"));
        String pbdx = Util.null2String(params.get("pbdx"));
        // Parameter pblx indexes OBJECT_COLUMNS, so only 0 to 3 are usable; any other value fails
        // on the array access.
        int pblx = Util.getIntValue(Util.null2String(params.get("pblx")));
        int current = Util.getIntValue(Util.null2String(params.get("current")));
        int pageSize = Util.getIntValue(Util.null2String(params.get("pageSize")));
        // 按日期分页
        String startDate = DateUtil.AfterDay(Util.null2String(params.get("startDate")), (current - 1) * pageSize);
        String endDate = DateUtil.AfterDay(startDate, pageSize - 1);
        if (endDate.compareTo(Util.null2String(params.get("endDate"))) > 0) {
            endDate = Util.null2String(params.get("endDate"));
        }
        String sql = "select * from " + tableName + " where bcrq>=? and bcrq<=? and (" + OBJECT_COLUMNS[pblx] + "=?";
        List<Object> args = Lists.newArrayList(startDate, endDate, pbdx);
        if ("1".equals(Util.null2String(params.get("recurrence"))) && pblx == 0) {
            // The groups are those containing the person at any time in the page window; each adds
            // one OR term and one bind value.
            for (String groupId : CommonUtil.getPersonnelGroupIds(pbdx, startDate, endDate)) {
                sql += " or pbdxryfz=?";
                args.add(groupId);
            }
            sql += " or pbdxbm=(select departmentid from hrmresource where id=?) or pbdxfb=(select subcompanyid1 from hrmresource where id=?)";
            args.add(pbdx);
            args.add(pbdx);
        }
        Map<String, Object> result = Maps.newHashMap();
        // The closing parenthesis ends the OR group opened in the base query, so the date bounds
        // apply to every alternative.
        result.put("dataTableList", DbTools.getSqlToList(sql + ") order by bcrq", args.toArray()));
        return result;
    }
}
