/*
 * Stand-in for the Testin crash agent: a record's JSON, and keeping a record on the device.
 */
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.data.CrashCache;
import com.testin.agent.data.CrashRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashRecordUtil {
    public static JSONObject buildSubmitData(CrashRecord record) {
        return toJson(record);
    }

    public static JSONObject buildExceptionData(CrashRecord record) {
        return toJson(record);
    }

    public static void saveRecord(Context context, CrashRecord record) {
        new CrashCache(context).add(toJson(record));
    }

    private static JSONObject toJson(CrashRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", record.type);
            json.put("content", record.content);
            json.put("name", record.name);
            json.put("time", record.time);
            json.put("user", record.user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
