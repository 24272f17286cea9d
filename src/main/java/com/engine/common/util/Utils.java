/*
 * Resolves form module ids by table name and reduces raw schedule rows to one row per date. Each
 * helper builds its result from a single DbTools query or from the rows passed in.
 */
package com.engine.common.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import weaver.general.Util;

public class Utils {

    /**
     * 表名与表单模块id的映射
     */
    public static Map<String, Object> getFormmodeIdMap() {
        // Rows come in id order and putIfAbsent keeps the first, so a table used by several
        // modules maps to its lowest module id. Keys are lower-cased.
        String sql = "select a.id,b.tablename from modeinfo a join workflow_bill b on a.formid=b.id order by a.id";
        Map<String, Object> formmodeIdMap = new HashMap<>();
        for (Map<String, Object> map : DbTools.getSqlToList(sql)) {
            formmodeIdMap.putIfAbsent(Util.null2String(map.get("tablename")).toLowerCase(), map.get("id"));
        }
        return formmodeIdMap;
    }

    /**
     * 每个日期一条排班：人员、人员组、部门、分部依次优先，同级取最后保存的，按日期排序
     */
    public static List<Map<String, Object>> getSchedulingList(List<Map<String, Object>> dataTableList) {
        // Rows are sorted by dxlx descending, then id ascending, and later puts overwrite earlier
        // ones, so each date keeps the lowest dxlx and, within it, the highest id. For a date with
        // a department row (dxlx 2) and a person row (dxlx 0), the person row wins. The TreeMap
        // returns the dates in ascending order.
        Map<String, Map<String, Object>> schedulingMap = new TreeMap<>();
        dataTableList.stream()
                .sorted(Comparator.comparing((Map<String, Object> e) -> -Util.getIntValue(Util.null2String(e.get("dxlx"))))
                        .thenComparing(e -> Util.getIntValue(Util.null2String(e.get("id")))))
                .forEach(e -> schedulingMap.put(Util.null2String(e.get("bcrq")), e));
        return new ArrayList<>(schedulingMap.values());
    }
}
