package com.velnono.core.beacon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message of a region: its title, whether it is sent only once, and the link that a tap
 * opens.
 */
public class GFIBeaconNotification {
    private final String id;
    private final String title;
    private final boolean sendOnce;
    private final String notification;

    public GFIBeaconNotification(JSONObject json) throws JSONException {
        id = json.getString("id");
        title = json.getString("title");
        sendOnce = json.optBoolean("sendOnce");
        notification = json.getString("notification");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSendOnce() {
        return sendOnce;
    }

    public String getNotification() {
        return notification;
    }
}
