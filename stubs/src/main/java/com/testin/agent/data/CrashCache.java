/*
 * Stand-in for the Testin crash agent: the records kept on the device (SharedPreferences) until a
 * report that carries them is accepted.
 */
package com.testin.agent.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.net.RequestEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashCache {
    private static final String KEY_PENDING = "pending";
    private final SharedPreferences prefs;

    public CrashCache(Context context) {
        prefs = context.getSharedPreferences("testin_crash_cache", Context.MODE_PRIVATE);
    }

    /** All kept records as one entry, or null when none is kept. */
    public RequestEntry loadPending() {
        JSONArray records = load();
        if (records.length() == 0) {
            return null;
        }
        RequestEntry entry = new RequestEntry();
        entry.setAction("cache");
        entry.setData(records);
        return entry;
    }

    public void onSubmitSuccess(int id) {
        prefs.edit().remove(KEY_PENDING).commit();
    }

    public void onSubmitFailure(int id) {
        // the kept records stay for the next report
    }

    public void add(JSONObject record) {
        JSONArray records = load();
        records.put(record);
        prefs.edit().putString(KEY_PENDING, records.toString()).commit();
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs.getString(KEY_PENDING, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
