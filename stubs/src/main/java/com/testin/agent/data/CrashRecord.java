/*
 * Stand-in for the Testin crash agent: one crash or exception report.
 */
package com.testin.agent.data;

public class CrashRecord {
    public final int type;
    public final String content;
    public final String name;
    public final long time;
    public final String user;

    public CrashRecord(int type, String content, String name, long time, String user) {
        this.type = type;
        this.content = content;
        this.name = name;
        this.time = time;
        this.user = user;
    }

    public int getType() {
        return type;
    }
}
