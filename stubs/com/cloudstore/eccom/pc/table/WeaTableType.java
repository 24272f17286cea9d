package com.cloudstore.eccom.pc.table;

/**
 * Stand-in for e-cology's table selection type com.cloudstore.eccom.pc.table.WeaTableType.
 */
public enum WeaTableType {
    RADIO
}
