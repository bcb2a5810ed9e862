/*
 * Parses the whole beacon list region by region and keeps the source JSONObject, so parcelling
 * writes it as text and createFromParcel parses it again, rebuilding every region and message. Any
 * bad region makes the whole list fail.
 */
package com.velnono.core.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The beacon list: the global push period in seconds and the regions. It is parcelled as the
 * JSON text that it was built from.
 */
public class GFIBeacons implements Parcelable {
    /**
     * Held by reference: edits to this object after construction reach the parcel but not the
     * parsed fields.
     */
    private final JSONObject json;
    private final int globalPushPeriod;
    private final ArrayList<GFIBeaconRegion> beaconRegions = new ArrayList<>();

    public GFIBeacons(JSONObject json) throws JSONException {
        this.json = json;
        globalPushPeriod = json.getInt("globalPushPeriod");
        // The regions key is required; an empty array gives a list with no regions.
        JSONArray regions = json.getJSONArray("regions");
        for (int i = 0; i < regions.length(); i++) {
            beaconRegions.add(new GFIBeaconRegion(regions.getJSONObject(i)));
        }
    }

    public int getGlobalPushPeriod() {
        return globalPushPeriod;
    }

    public ArrayList<GFIBeaconRegion> getBeaconRegions() {
        return beaconRegions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }

    public static final Creator<GFIBeacons> CREATOR = new Creator<GFIBeacons>() {
        @Override
        public GFIBeacons createFromParcel(Parcel in) {
            try {
                return new GFIBeacons(new JSONObject(in.readString()));
            } catch (JSONException e) {
                // createFromParcel cannot throw a checked exception, so a parse failure of the
                // read text is rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public GFIBeacons[] newArray(int size) {
            return new GFIBeacons[size];
        }
    };
}
