/*
 * Drives the notification-permission helper under Robolectric. The shadow NotificationManager's
 * enabled flag plays the user's answer. Each request subscribes a lambda that adds GrantStatus
 * values to a list. The shadow application's started-activity queue shows whether a request screen
 * was opened. The order matters: the first unforced request opens PermissionRequestActivity, and
 * that activity launches the system dialog. A later unforced request opens nothing and answers at
 * once, while a forced one opens the screen again.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.permission.GrantStatus;
import com.zenvitec.permission.internal.presentation.PermissionRequestActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification permission as the push and the pop ask for it through BuzzAdBenefitBase. */
@RunWith(RobolectricTestRunner.class)
public class PostNotificationPermissionTest {
    private Application context;
    private PostNotificationPermissionHelper helper;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        helper = BuzzAdBenefitBase.getInstance().getPostNotificationPermissionHelper();
    }

    /**
     * Sets what the shadow manager reports as the notification state; the helper's status is read
     * from this, since no real dialog runs.
     */
    private void notificationsEnabled(boolean enabled) {
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    /** Asked once through the system dialog; the answer is the status afterwards. Without force it is not asked again. */
    @Test
    public void askedOnceUnlessForced() {
        // Disabled first, so the helper sees the permission as missing and opens its request
        // screen.
        notificationsEnabled(false);
        List<GrantStatus> answers = new ArrayList<>();
        helper.requestPostNotificationPermissionIfNeeded(false).subscribe(status -> answers.add(status));
        Intent request = shadowOf(context).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        // setup takes the activity through create, start and resume; the system dialog's intent
        // asserted next is started during that.
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // The system's permission dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(context).getNextStartedActivity().getAction());
        // Enabled before the result callback, so the status the helper reads afterwards is
        // granted.
        notificationsEnabled(true);
        // The grant result 0 is PackageManager.PERMISSION_GRANTED, as the system dialog would
        // report it.
        activity.onRequestPermissionsResult(1001, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        assertEquals(List.of(GrantStatus.GRANTED), answers);

        // Disabled again to act as a denial. Because the permission was already asked once, an
        // unforced call must not open a screen.
        notificationsEnabled(false);
        helper.requestPostNotificationPermissionIfNeeded(false).subscribe(status -> answers.add(status));
        // A null here means nothing was started. answers.get(1) being DENIED right after subscribe
        // shows the answer came back at once, with no looper idling.
        assertNull(shadowOf(context).getNextStartedActivity());
        assertEquals(GrantStatus.DENIED, answers.get(1));
        // force set to true skips the asked-once rule and opens the request screen again.
        helper.requestPostNotificationPermissionIfNeeded(true).subscribe(status -> answers.add(status));
        assertEquals(PermissionRequestActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
