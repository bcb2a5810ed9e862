/*
 * Runs GFISharedPreferencesHelper's calls without a context: each type reads back what was put, an
 * unset key gives the default, remove brings the default back, and appOpened adds one launch.
 */
package com.velnono.core.helper;

import static com.velnono.core.helper.GFISharedPreferencesHelper.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GFISharedPreferencesHelperTest {

    @Test
    public void valuesReadBackUntilRemoved() {
        putBoolean("boolean", true);
        putFloat("float", 1.5f);
        putInt("int", 7);
        putLong("long", 8L);
        putString("string", "text");
        assertEquals(true, getBoolean("boolean", false));
        // A delta of 0 works because 1.5 is exact in binary floating point.
        assertEquals(1.5f, getFloat("float", 0f), 0f);
        assertEquals(7, getInt("int", 0));
        assertEquals(Long.valueOf(8), getLong("long", 0L));
        assertEquals("text", getString("string", "none"));

        assertEquals("none", getString("unset", "none"));
        remove("string");
        assertEquals("none", getString("string", "none"));
    }

    @Test
    public void appOpenedAddsOne() {
        // Reads the count first, because the application's onCreate has already counted a launch
        // before the test.
        int launches = getTimeAppOpened();
        appOpened();
        assertEquals(launches + 1, getTimeAppOpened());
    }
}
