/*
 * Plain holder for the checked fields of one stats event: log type, type name, sub type and extra
 * text. Each has a getter and setter, and the class does no checks of its own. The int fields stay
 * 0 and the strings null until set.
 */
package com.talrovio.module.stat.data;

/**
 * The checked fields of one stats event.
 */
public class ReportLogData {
    private int logType;
    private String typeName;
    private int subType;
    private String extra;

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
