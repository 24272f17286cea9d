package com.cloudstore.eccom.pc.table;

import com.cloudstore.eccom.constant.WeaBoolAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import weaver.conn.RecordSet;

/**
 * Stand-in for e-cology's list table com.cloudstore.eccom.pc.table.WeaTable: keeps its settings and
 * makeDataResult() runs "select backfields sqlform sqlwhere", answering the visible columns and the rows.
 */
public class WeaTable {
    private final List<WeaTableColumn> columns = new ArrayList<>();
    private String pageID;
    private String pageUID;
    private String pagesize;
    private String backfields;
    private String sqlform;
    private String sqlwhere;
    private String sqlprimarykey;
    private WeaTableType tableType;

    public Map<String, Object> makeDataResult() {
        RecordSet rs = new RecordSet();
        rs.executeQuery("select " + backfields + " " + sqlform + " " + sqlwhere);
        List<Map<String, Object>> datas = new ArrayList<>();
        while (rs.next()) {
            Map<String, Object> row = new HashMap<>();
            for (String name : rs.getColumnName()) {
                row.put(name, rs.getString(name));
            }
            datas.add(row);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("pageID", pageID);
        result.put("pageUID", pageUID);
        result.put("pagesize", pagesize);
        result.put("primarykey", sqlprimarykey);
        result.put("tableType", tableType);
        result.put("columns", columns.stream().filter(c -> c.getDisplay() == WeaBoolAttr.TRUE).collect(Collectors.toList()));
        result.put("datas", datas);
        return result;
    }

    public List<WeaTableColumn> getColumns() {
        return columns;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public void setPageUID(String pageUID) {
        this.pageUID = pageUID;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public void setBackfields(String backfields) {
        this.backfields = backfields;
    }

    public void setSqlform(String sqlform) {
        this.sqlform = sqlform;
    }

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public void setSqlprimarykey(String sqlprimarykey) {
        this.sqlprimarykey = sqlprimarykey;
    }

    public void setTableType(WeaTableType tableType) {
        this.tableType = tableType;
    }
}
