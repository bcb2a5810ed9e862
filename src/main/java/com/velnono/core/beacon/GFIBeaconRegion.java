/*
 * Builds one monitored region from a JSON object: the identifier and uuid go to the Region base,
 * then the enter and exit message lists and the cool-off are read. A missing required key throws
 * JSONException, and a malformed uuid throws IllegalArgumentException from UUID.fromString.
 */
package com.velnono.core.beacon;

import com.estimote.sdk.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A monitored region with its enter and exit messages and its cool-off in seconds. Major and
 * minor are optional.
 */
public class GFIBeaconRegion extends Region {
    private final ArrayList<GFIBeaconNotification> enterInfo;
    private final ArrayList<GFIBeaconNotification> exitInfo;
    private final int coolOffEnter;

    public GFIBeaconRegion(JSONObject json) throws JSONException {
        // An absent major or minor is passed as a null Integer; a present one must be an int, or
        // getInt throws.
        super(json.getString("identifier"), UUID.fromString(json.getString("uuid")),
                json.has("major") ? json.getInt("major") : null,
                json.has("minor") ? json.getInt("minor") : null);
        enterInfo = messages(json.getJSONArray("enter"));
        exitInfo = messages(json.getJSONArray("exit"));
        coolOffEnter = json.getInt("coolOffEnter");
    }

    /**
     * Keeps the array's order; an empty array gives an empty list, and the first bad item fails
     * the whole region.
     */
    private static ArrayList<GFIBeaconNotification> messages(JSONArray array) throws JSONException {
        ArrayList<GFIBeaconNotification> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(new GFIBeaconNotification(array.getJSONObject(i)));
        }
        return messages;
    }

    public ArrayList<GFIBeaconNotification> getEnterInfo() {
        return enterInfo;
    }

    public ArrayList<GFIBeaconNotification> getExitInfo() {
        return exitInfo;
    }

    public int getCoolOffEnter() {
        return coolOffEnter;
    }
}
