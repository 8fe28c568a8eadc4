/*
 * Checks that SettingsMonitorManager opens the overlay permission screen and that
 * OverlaySettingsMonitor starts the given activity again once the permission is granted.
 * ShadowSettings.setCanDrawOverlays flips the permission from the test. waitTicks lets the
 * monitor's polling run between checks of the started activities.
 */
package com.zenvitec.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zenvitec.lib.buzzsettingsmonitor.OverlaySettingsMonitor;
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor;
import com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsMonitorTest {
    /** The settings screen opens; once the overlay permission is on, the app comes back with the result extras. */
    @Test
    public void overlayPermissionBringsTheAppBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(false);
        Intent settings = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // Request code 42 and the target class go in with the monitor and come back on the
        // returning intent.
        new SettingsMonitorManager().openSettingsActivity(
                new OverlaySettingsMonitor(activity, Activity.class, 42), activity, settings);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // Not set yet: the monitor keeps polling and brings nothing back.
        waitTicks(3);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        Intent back = null;
        // Up to 20 ticks, about 4.4 s; getNextStartedActivity removes what it returns, so each
        // check only sees activities started since the previous check.
        for (int i = 0; i < 20 && back == null; i++) {
            waitTicks(1);
            back = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(back.getBooleanExtra(SettingsMonitor.KEY_SETTINGS_RESULT, false));
        assertEquals(42, back.getIntExtra(SettingsMonitor.KEY_SETTINGS_REQUEST_CODE, 0));
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
    }

    /**
     * Each tick sleeps 220 ms of real time, then runs every task already due on the paused main
     * looper without moving its clock.
     */
    private static void waitTicks(int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            Thread.sleep(220);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
