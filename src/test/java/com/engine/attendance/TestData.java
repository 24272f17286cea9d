package com.engine.attendance;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.engine.common.util.DbTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Test data on the in-memory database, and requests as e-cology hands them to the resources.
 */
public class TestData {

    /**
     * Empties every table, then runs the statements.
     */
    public static void load(String... statements) {
        // PUBLIC is the schema that H2 gives the tables, so every table is emptied before each
        // load.
        List<Map<String, Object>> tables = DbTools.getSqlToList("select table_name from information_schema.tables where table_schema='PUBLIC'");
        for (Map<String, Object> table : tables) {
            // restart identity makes generated ids start again, so tests can rely on the ids of
            // inserted rows.
            assertTrue(DbTools.update("truncate table " + table.get("table_name") + " restart identity"));
        }
        for (String statement : statements) {
            // A failing statement is shown as the assertion message.
            assertTrue(DbTools.update(statement), statement);
        }
    }

    /**
     * A request of the signed-in user (null: nobody) with the parameters name, value, name, value ...
     */
    public static HttpServletRequest request(String userId, String... parameters) {
        // Only the parameter map and the userid header are stubbed; other calls on the request
        // give Mockito's defaults.
        HttpServletRequest request = mock(HttpServletRequest.class);
        Map<String, String[]> parameterMap = new HashMap<>();
        // Parameters come in name and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. A repeated name keeps only its last value.
        for (int i = 0; i < parameters.length; i += 2) {
            parameterMap.put(parameters[i], new String[]{parameters[i + 1]});
        }
        when(request.getParameterMap()).thenReturn(parameterMap);
        when(request.getHeader("userid")).thenReturn(userId);
        return request;
    }

    public static JSONObject json(String answer) {
        return JSON.parseObject(answer);
    }

    public static List<Map<String, Object>> rows(String sql, Object... params) {
        return DbTools.getSqlToList(sql, params);
    }
}
