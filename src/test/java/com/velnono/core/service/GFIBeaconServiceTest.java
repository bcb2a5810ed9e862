/*
 * Runs GFIBeaconService under Robolectric, reports beacons through BeaconManager and checks the
 * texts of the posted notifications. Elapsed time is not waited out: movePostBack moves the stored
 * time back in the preferences. The cases cover a list passed in the start intent and parcelled, a
 * restart with a null intent, the bundled list, the rotation of enter messages after the cool-off,
 * the exit message and the link that a tap opens.
 */
package com.velnono.core.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.service.notification.StatusBarNotification;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.velnono.core.beacon.GFIBeaconRegion;
import com.velnono.core.beacon.GFIBeacons;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GFIBeaconServiceTest {
    private static final UUID LOBBY_UUID = UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d");
    private static final Beacon LOBBY = new Beacon(LOBBY_UUID, 1, 0);
    private static final Beacon HALL = new Beacon(UUID.fromString("00000000-0000-0000-0000-000000000001"), 5, 5);

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    private void start(Intent intent) {
        Robolectric.buildService(GFIBeaconService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The time is stored in milliseconds, so 301 seconds moves it back by 301000; the 1000L keeps
     * the product a long. An unset key reads as 0 and becomes negative.
     */
    private void movePostBack(int seconds) {
        SharedPreferences preferences = app.getSharedPreferences("SHARED_PREFERENCES_BEACONS", 0);
        long last = preferences.getLong("SHARED_PREFERENCES_LAST_DISCOVER", 0);
        preferences.edit().putLong("SHARED_PREFERENCES_LAST_DISCOVER", last - seconds * 1000L).apply();
    }

    /**
     * Sorted by notification id, so the expected lists read in id order whatever order the manager
     * keeps.
     */
    private List<String> postedTexts() {
        return Arrays.stream(shadowOf(manager).getActiveNotifications())
                .sorted(Comparator.comparingInt(StatusBarNotification::getId))
                .map(posted -> posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString())
                .collect(Collectors.toList());
    }

    @Test
    public void startMonitorsTheGivenListAndKeepsItOverStickyRestart() throws Exception {
        // The region sets no major or minor, so HALL (major 5, minor 5) matches by UUID alone; the
        // cool-off and the global period are both 0.
        GFIBeacons beacons = new GFIBeacons(new JSONObject("{globalPushPeriod: 0, regions: [{identifier: hall,"
                + " uuid: '00000000-0000-0000-0000-000000000001', coolOffEnter: 0,"
                + " enter: [{id: hi, title: Hi, notification: 'https://example.com/hi'}], exit: []}]}"));
        Parcel parcel = Parcel.obtain();
        beacons.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Round-trips through a Parcel to check that createFromParcel rebuilds the regions and
        // messages from the text.
        GFIBeaconRegion region = GFIBeacons.CREATOR.createFromParcel(parcel).getBeaconRegions().get(0);
        assertEquals("hall", region.getIdentifier());
        assertEquals("https://example.com/hi", region.getEnterInfo().get(0).getNotification());

        start(new Intent(app, GFIBeaconService.class).putExtra(GFIBeaconService.BEACONS_PARAM, beacons));
        BeaconManager.beaconInRange(HALL);
        // A null intent, as on a sticky restart; the test expects the given list to stay
        // monitored.
        Robolectric.setupService(GFIBeaconService.class).onStartCommand(null, 0, 2);
        // The given list's global push period (0) applies, not the bundled list's 60 seconds.
        movePostBack(2);
        BeaconManager.beaconInRange(HALL);
        // A start without the extra monitors the bundled list in place of the given one.
        start(new Intent(app, GFIBeaconService.class));
        // The expected list has no third Hi, so HALL posts nothing after this while LOBBY posts
        // its first message.
        movePostBack(301);
        BeaconManager.beaconInRange(HALL);
        BeaconManager.beaconInRange(LOBBY);
        assertEquals(Arrays.asList("Hi", "Hi", "Welcome to the lobby"), postedTexts());
    }

    @Test
    public void enterRotatesMessagesAfterCoolOffAndExitPostsItsOwn() {
        start(new Intent(app, GFIBeaconService.class));
        BeaconManager.beaconInRange(LOBBY);
        BeaconManager.beaconInRange(LOBBY);
        for (int i = 0; i < 4; i++) {
            movePostBack(301);
            BeaconManager.beaconInRange(LOBBY);
        }
        movePostBack(301);
        BeaconManager.beaconOutOfRange(LOBBY);
        // The immediate second entry adds nothing, each rewound entry adds the next message, and
        // the second round leaves out the spa message; leaving posts the exit message last.
        assertEquals(Arrays.asList("Welcome to the lobby", "The spa is open today", "Dinner is served from seven",
                "Welcome to the lobby", "Dinner is served from seven", "See you soon"), postedTexts());
    }

    @Test
    public void tapViewsTheMessageLink() {
        start(new Intent(app, GFIBeaconService.class));
        // Major 2 with the same UUID gives a message whose tap, built as in
        // GFINotificationHandler, views its link.
        BeaconManager.beaconInRange(new Beacon(LOBBY_UUID, 2, 0));
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/towels", tap.getDataString());
    }
}
