/*
 * Stand-in for the Testin crash agent: one entry of the JSON array sent to the crash server.
 */
package com.testin.agent.net;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEntry {
    private String action;
    private Object data;

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
