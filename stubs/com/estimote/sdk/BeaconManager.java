// Stand-in for the Estimote SDK's BeaconManager, which no registry serves. There is no Bluetooth
// radio: beaconInRange and beaconOutOfRange report a beacon to each connected manager, for each
// monitored region that it matches.
package com.estimote.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BeaconManager {

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }

    private static final List<BeaconManager> sConnected = new ArrayList<>();

    private final List<Region> mMonitored = new ArrayList<>();
    private MonitoringListener mListener;

    public BeaconManager(Context context) {
    }

    /**
     * Ignored in this stub; the SDK uses these periods to time background scans.
     */
    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setMonitoringListener(MonitoringListener listener) {
        mListener = listener;
    }

    public void connect(ServiceReadyCallback callback) {
        sConnected.add(this);
        callback.onServiceReady();
    }

    public void startMonitoring(Region region) {
        mMonitored.add(region);
    }

    public void disconnect() {
        sConnected.remove(this);
        mMonitored.clear();
    }

    /**
     * Fires onEnteredRegion on every call, even for a region already entered, while the SDK's
     * monitoring reports only changes of state.
     */
    public static void beaconInRange(Beacon beacon) {
        report(beacon, true);
    }

    public static void beaconOutOfRange(Beacon beacon) {
        report(beacon, false);
    }

    private static void report(Beacon beacon, boolean entered) {
        for (BeaconManager manager : new ArrayList<>(sConnected)) {
            for (Region region : new ArrayList<>(manager.mMonitored)) {
                if (!region.matches(beacon)) {
                    continue;
                }
                if (entered) {
                    manager.mListener.onEnteredRegion(region, Collections.singletonList(beacon));
                } else {
                    manager.mListener.onExitedRegion(region);
                }
            }
        }
    }
}
