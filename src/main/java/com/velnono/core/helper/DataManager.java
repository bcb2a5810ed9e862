/*
 * Parses the bundled raw resource into GFIBeacons on the first getBeacons call and caches the
 * result. Both methods are synchronized, so concurrent first calls parse only once. On failure
 * mBeacons stays null, so each later call tries again.
 */
package com.velnono.core.helper;

import android.util.Log;

import com.velnono.GFIApplication;
import com.velnono.R;
import com.velnono.core.beacon.GFIBeacons;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Holds the beacon data that ships with the app (res/raw/beacons.json), read once.
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    private static DataManager sInstance;

    private GFIBeacons mBeacons;

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * Returns null when the data can't be read.
     */
    public synchronized GFIBeacons getBeacons() {
        if (mBeacons == null) {
            try (InputStream in = GFIApplication.getInstance().getResources().openRawResource(R.raw.beacons)) {
                // The \\A delimiter makes the whole stream one token; an empty resource makes next
                // throw, which the catch takes. GFIApplication's onCreate must have run first.
                mBeacons = new GFIBeacons(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (Exception e) {
                Log.e(TAG, "Beacon data not readable", e);
            }
        }
        return mBeacons;
    }
}
