/*
 * Stand-in for the Testin crash agent: the report thread that CrashHandler.reportAsync starts
 * without waiting for it.
 */
package com.testin.agent.crash;

public class AsyncReportThread extends ReportThread {
    public AsyncReportThread(CrashHandler handler, int type, String content, String name) {
        super(handler, type, content, name);
    }
}
