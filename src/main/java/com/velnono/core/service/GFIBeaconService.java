/*
 * Runs as a started background service that watches beacon regions through the Estimote SDK and
 * posts a local notification when the device enters or leaves one. onStartCommand creates or
 * resets the shared BeaconManager, installs a monitoring listener, loads the region list from the
 * start intent or DataManager, and starts monitoring once the manager reports ready. Each enter or
 * exit callback goes through createBeaconNotification, which applies a time gate, asks
 * getBeaconNotification for the region's next message and posts it. The manager, region list and
 * notification counter are static, so they outlive one service instance, while SharedPreferences
 * hold the last-notification time, rotation positions and sent send-once ids.
 */
package com.velnono.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.EstimoteSDK;
import com.estimote.sdk.Region;
import com.velnono.R;
import com.velnono.core.beacon.GFIBeaconNotification;
import com.velnono.core.beacon.GFIBeaconRegion;
import com.velnono.core.beacon.GFIBeacons;
import com.velnono.core.beacon.GFINotificationHandler;
import com.velnono.core.helper.DataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GFIBeaconService extends Service {
    private static final String TAG = GFIBeaconService.class.getSimpleName();

    /**
     * Static, so a later start reuses the same manager. It is built with this service as its
     * context, and onDestroy clears it.
     */
    private static BeaconManager sEstimoteBeaconManager = null;
    /**
     * Region list and global push period. The monitoring callbacks read it, so it is set before
     * connect is called.
     */
    private static GFIBeacons sBeacons;

    /**
     * Background scanning runs for 10 s and then pauses for 4 s, as passed to
     * setBackgroundScanPeriod.
     */
    private static final int SCAN_PERIOD_MILLIS = 10000;
    private static final int WAIT_TIME_MILLIS = 4000;

    private static final String SHARED_PREFERENCES_BEACONS = "SHARED_PREFERENCES_BEACONS";
    private static final String SHARED_PREFERENCES_LAST_DISCOVER = "SHARED_PREFERENCES_LAST_DISCOVER";
    private static final String SHARED_PREFERENCES_NOTIFICATIONS_SENT = "SHARED_PREFERENCES_NOTIFICATIONS_SENT";

    private final static String GFI_BEACON_TAG = "gfibeacon_";

    /**
     * Each post uses a new id, so earlier notifications are not replaced. The counter starts again
     * at 0 when the process restarts.
     */
    private static int sNotificationsId = 0;
    public static final String BEACONS_PARAM = "beacons";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a manager creates it. Later starts disconnect it so that connect below
        // begins monitoring again with the current list.
        if (!isManagerInitialized()) {
            EstimoteSDK.enableDebugLogging(false);
            sEstimoteBeaconManager = new BeaconManager(this);
            EstimoteSDK.initialize(this, "YOUR_ESTIMOTE_APP_ID", "YOUR_ESTIMOTE_APP_TOKEN");
        } else {
            sEstimoteBeaconManager.disconnect();
        }

        if (isManagerInitialized()) {
            Log.i(TAG, "Beacon service: initializing.");

            sEstimoteBeaconManager.setBackgroundScanPeriod(SCAN_PERIOD_MILLIS, WAIT_TIME_MILLIS);

            // The casts assume the callbacks return the GFIBeaconRegion objects registered in
            // onServiceReady.
            sEstimoteBeaconManager.setMonitoringListener(new BeaconManager.MonitoringListener() {
                @Override
                public void onEnteredRegion(Region region, List<Beacon> list) {
                    Log.w(TAG, "ENTER => " + region.toString());
                    createBeaconNotification((GFIBeaconRegion)region, true);
                }

                @Override
                public void onExitedRegion(Region region) {
                    Log.w(TAG, "EXIT => " + region.toString());
                    createBeaconNotification((GFIBeaconRegion)region, false);
                }
            });
        }

        // Because of START_STICKY the system can restart the service with a null intent, and then
        // the list from an earlier start is kept. An intent without the extra gives null and falls
        // through to DataManager.
        if (intent != null) {
            sBeacons = intent.getParcelableExtra(BEACONS_PARAM);
        }

        if (sBeacons == null) {
            sBeacons = DataManager.getInstance().getBeacons();
        }

        // With no region list, connect is skipped and nothing is monitored.
        if (sBeacons != null) {
            sEstimoteBeaconManager.connect(new BeaconManager.ServiceReadyCallback() {
                @Override
                public void onServiceReady() {
                    Log.i(TAG, "Service Ready");
                    // One try wraps the whole loop, so an exception for one region stops
                    // monitoring of every region after it.
                    try {
                        for (GFIBeaconRegion region : sBeacons.getBeaconRegions()) {
                            Log.d(TAG, region.toString());
                            sEstimoteBeaconManager.startMonitoring(region);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only and does not support binding.
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops monitoring and drops the manager, which holds this service; the next start
        // creates it again.
        if (isManagerInitialized()) {
            sEstimoteBeaconManager.disconnect();
            sEstimoteBeaconManager = null;
        }
        super.onDestroy();
    }

    private void createBeaconNotification(GFIBeaconRegion region, boolean enterNotification) {
        // One private store holds the last-notification time, each region's rotation position and
        // the set of sent send-once ids.
        final SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_BEACONS, Context.MODE_PRIVATE);

        // Reads 0 when nothing has been posted yet, so the first event passes the gate unless a
        // period is longer than the current epoch time.
        long previousTime = preferences.getLong(SHARED_PREFERENCES_LAST_DISCOVER, 0);

        // Both periods are measured from the last notification of any region, not per region. The
        // region's enter cool-off is applied to enter and exit events alike.
        final boolean timeValid = isTimeValidToNotification(previousTime, sBeacons.getGlobalPushPeriod(), region.getCoolOffEnter());

        if (timeValid) {
            GFIBeaconNotification message = getBeaconNotification(region, enterNotification, preferences);

            // The timestamp moves forward only when a message is chosen, so a region with no
            // usable message does not restart the wait.
            if (message != null) {
                previousTime = Calendar.getInstance().getTimeInMillis();
                preferences.edit().putLong(SHARED_PREFERENCES_LAST_DISCOVER, previousTime).apply();

                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.app_icon)
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message.getTitle())
                                .setAutoCancel(true)
                                .setGroup(getString(R.string.app_name))
                                .setGroupSummary(true)
                                .setContentIntent(GFINotificationHandler.getNotificationPendingIntent(this, message.getNotification()));

                NotificationManager notifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = builder.build();
                // Vibration, sound and lights are added to the built notification because the
                // builder sets no defaults.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                notification.defaults |= Notification.DEFAULT_SOUND;
                notification.defaults |= Notification.DEFAULT_LIGHTS;

                notifMan.notify(++sNotificationsId, notification);
            }
        } else {
            Log.d(TAG, "=> timeInvalid");
        }
    }

    /**
     * Picks the next message from the region's enter or exit list in turn and saves where to
     * resume. Returns null when the list is empty or when every message is send-once and already
     * sent. The saved position is the index after the chosen one: with 3 messages and 1 saved, a
     * repeatable message at 1 is returned and 2 is saved. Starting from 2, the next saved value
     * wraps to 0.
     */
    private GFIBeaconNotification getBeaconNotification(GFIBeaconRegion region, boolean enterNotification, SharedPreferences preferences) {
        GFIBeaconNotification message = null;

        final ArrayList<GFIBeaconNotification> messages;
        if (enterNotification) {
            messages = region.getEnterInfo();
        } else {
            messages = region.getExitInfo();
        }

        if (!messages.isEmpty()) {
            // The key is the identifier with "true" or "false" appended, so enter and exit lists
            // rotate separately: identifier "a" gives "atrue".
            String textIdentifier = region.getIdentifier() + enterNotification;
            int position = preferences.getInt(textIdentifier, 0);
            int startPosition = position;

            // An out-of-range saved position, such as 5 with 3 messages, starts again from 0.
            if (position > messages.size() - 1) {
                startPosition = position = 0;
            }

            // Rotate through the region's messages, skipping send-once messages that were already sent
            boolean validMessageFound = false;
            // Stops when the position wraps back to its starting value, so each message is
            // examined at most once.
            do {
                message = messages.get(position);

                if (position == messages.size() - 1) {
                    position = 0;
                } else {
                    position++;
                }

                if (!message.isSendOnce()) {
                    validMessageFound = true;
                    break;
                } else {
                    // The stored set is copied because a set returned by SharedPreferences must
                    // not be changed in place. The ids are shared across all regions, and a
                    // send-once message is recorded as soon as it is chosen.
                    Set<String> messagesIds = new HashSet<String>(preferences.getStringSet(SHARED_PREFERENCES_NOTIFICATIONS_SENT, new HashSet<String>()));

                    if (!messagesIds.contains(message.getId())) {
                        messagesIds.add(message.getId());
                        preferences.edit().putStringSet(SHARED_PREFERENCES_NOTIFICATIONS_SENT, messagesIds).apply();

                        validMessageFound = true;
                        break;
                    }
                }
            } while (position != startPosition);

            if (validMessageFound) {
                preferences.edit().putInt(textIdentifier, position).apply();
            } else {
                // When no message qualifies, the saved position stays unchanged and the last
                // message examined is discarded.
                message = null;
            }
        }

        return message;
    }

    /**
     * Returns false and logs an error whenever no manager exists, including on the very first
     * start.
     */
    private boolean isManagerInitialized() {
        boolean result = true;
        if (sEstimoteBeaconManager == null) {
            Log.e(TAG, "Beacon Manager not initialized");
            result = false;
        }
        return result;
    }

    /**
     * Returns true only when more than both periods, given in seconds, have passed since the last
     * notification. For example, with the last notification at 1,000,000 ms, a global period of 60
     * and a cool-off of 300, the cool-off sets the limit at 1,300,000 ms, so notifications resume
     * only after that time.
     */
    private boolean isTimeValidToNotification(long lastTimeDiscover, int globalPushPeriod, int coolOffPeriod) {
        boolean timeValid = false;

        final long nowTime = Calendar.getInstance().getTimeInMillis();

        final boolean isValidGlobalPushPeriod = (((globalPushPeriod * 1000) + lastTimeDiscover) < nowTime);
        final boolean isValidCoolOffEnter = (((coolOffPeriod * 1000) + lastTimeDiscover) < nowTime);

        if (isValidGlobalPushPeriod && isValidCoolOffEnter) {
            timeValid = true;
        }

        return timeValid;
    }
}
