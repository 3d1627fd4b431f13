/*
 * Stand-in for the Testin crash agent: builds the record of one report and hands it to
 * CrashHandler.submitReport. Report type 0, an uncaught crash, becomes record type 10 ("submit");
 * any other becomes 11 ("exception").
 */
package com.testin.agent.crash;

import android.util.Log;

import com.testin.agent.data.CrashRecord;
import com.testin.agent.util.CommonUtil;

public class ReportThread extends Thread {
    private final CrashHandler handler;
    private final CrashRecord record;

    public ReportThread(CrashHandler handler, int type, String content, String name) {
        this.handler = handler;
        record = new CrashRecord(type == 0 ? 10 : 11, content, name, CommonUtil.time, AgentState.userInfo);
    }

    @Override
    public void run() {
        if (AgentState.localDebug) {
            Log.e("TestinAgent", record.content);
        }
        handler.submitReport(record);
    }
}
