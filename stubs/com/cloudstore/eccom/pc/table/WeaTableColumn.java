package com.cloudstore.eccom.pc.table;

import com.cloudstore.eccom.constant.WeaBoolAttr;

/**
 * Stand-in for e-cology's table column com.cloudstore.eccom.pc.table.WeaTableColumn.
 */
public class WeaTableColumn {
    private String width;
    private String text;
    private final String column;
    private WeaBoolAttr display = WeaBoolAttr.TRUE;

    public WeaTableColumn(String column) {
        this.column = column;
    }

    public WeaTableColumn(String width, String text, String column) {
        this(column);
        this.width = width;
        this.text = text;
    }

    public WeaTableColumn setDisplay(WeaBoolAttr display) {
        this.display = display;
        return this;
    }

    public WeaBoolAttr getDisplay() {
        return display;
    }

    public String getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public String getColumn() {
        return column;
    }
}
