/*
 * Wraps weaver RecordSet queries into lists and maps of column name to string value, and passes
 * updates through. getSqlToList is the base; the map helpers build on it. Each call opens its own
 * RecordSet, except the update overload that takes one, which lets a caller reuse it for a later
 * batch.
 */
package com.engine.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import weaver.conn.RecordSet;

/**
 * 数据库工具，基于RecordSet
 */
public class DbTools {

    /**
     * 查询结果，每行一个map（列名小写，按查询顺序）
     */
    public static List<Map<String, Object>> getSqlToList(String sql, Object... params) {
        RecordSet rs = new RecordSet();
        rs.executeQuery(sql, params);
        List<Map<String, Object>> list = new ArrayList<>();
        while (rs.next()) {
            Map<String, Object> map = new LinkedHashMap<>();
            // Each value is read with getString, so the row maps hold strings; this is why callers
            // can cast values to String.
            for (String column : rs.getColumnName()) {
                map.put(column, rs.getString(column));
            }
            list.add(map);
        }
        return list;
    }

    /**
     * 查询结果的第一行，无结果时为空map
     */
    public static Map<String, Object> getSqlToMap(String sql, Object... params) {
        List<Map<String, Object>> list = getSqlToList(sql, params);
        // No row gives a new mutable map rather than null, so callers can call get on it directly.
        return list.isEmpty() ? new HashMap<>() : list.get(0);
    }

    /**
     * id与name的映射
     */
    public static Map<String, Object> getSqlToMapList(String sql) {
        Map<String, Object> map = new HashMap<>();
        for (Map<String, Object> row : getSqlToList(sql)) {
            // The query must return id and name columns; a repeated id keeps the last row's name.
            map.put((String) row.get("id"), row.get("name"));
        }
        return map;
    }

    /**
     * id与其余各列（按查询顺序以&连接）的映射
     */
    public static Map<String, String> getSimpleNameMap(String sql) {
        Map<String, String> map = new HashMap<>();
        for (Map<String, Object> row : getSqlToList(sql)) {
            // Because rows are LinkedHashMaps, the joined values follow the query's column order;
            // for example, columns id, mc, xmlx give "mc&xmlx".
            map.put((String) row.get("id"), row.entrySet().stream().filter(e -> !"id".equals(e.getKey()))
                    .map(e -> (String) e.getValue()).collect(Collectors.joining("&")));
        }
        return map;
    }

    public static boolean update(String sql, Object... params) {
        return update(new RecordSet(), sql, params);
    }

    public static boolean update(RecordSet rs, String sql, Object... params) {
        return rs.executeUpdate(sql, params);
    }
}
