// Stand-in for the Estimote SDK's Beacon, which no registry serves: a beacon as BeaconManager's
// beaconInRange and beaconOutOfRange report it.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {
    final UUID proximityUUID;
    final int major;
    final int minor;

    public Beacon(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }
}
