// Stand-in for the Estimote SDK's Region, which no registry serves: a UUID with an optional
// major and minor; a beacon matches where all that is set is equal.
package com.estimote.sdk;

import java.util.UUID;

public class Region {
    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getIdentifier() {
        return identifier;
    }

    boolean matches(Beacon beacon) {
        return proximityUUID.equals(beacon.proximityUUID)
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }

    @Override
    public String toString() {
        return "Region{identifier=" + identifier + ", proximityUUID=" + proximityUUID
                + ", major=" + major + ", minor=" + minor + "}";
    }
}
