/*
 * Checks the app start: Robolectric creates the application before the test, so onCreate has
 * counted one launch and asked for the beacon service, which the test then runs by hand and feeds
 * one beacon.
 */
package com.velnono;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.velnono.core.helper.GFISharedPreferencesHelper;
import com.velnono.core.service.GFIBeaconService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GFIApplicationTest {

    @Test
    public void startCountsLaunchAndStartsBeaconService() {
        GFIApplication app = (GFIApplication) RuntimeEnvironment.getApplication();
        // Exactly 1, because Robolectric gives each test fresh preferences.
        assertEquals(1, GFISharedPreferencesHelper.getTimeAppOpened());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GFIBeaconService.class.getName(), started.getComponent().getClassName());

        // Robolectric runs no started service: run the one that the app started.
        Robolectric.buildService(GFIBeaconService.class, started).create().startCommand(0, 1);
        // A beacon with this UUID, major 1 and minor 0, is reported to each connected
        // BeaconManager; the test expects exactly one notification as the result.
        BeaconManager.beaconInRange(new Beacon(UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d"), 1, 0));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
