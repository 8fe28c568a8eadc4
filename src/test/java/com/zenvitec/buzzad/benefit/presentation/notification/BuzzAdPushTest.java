/*
 * Tests push registration and notifications under Robolectric: the dialogs of registerWithDialog
 * and unregisterWithDialog, the choice of push hours, WorkManager scheduling, and the two
 * broadcast receivers. setUp restarts the SDK with a default feed on unit 61 and the shared
 * pushConfig. It then resets the static singletons of BuzzAdPush and WorkManager through
 * reflection, so each test starts from a fresh instance. Scheduled work is read back through the
 * unique work name, which the test builds from a package prefix and the configured app id. The
 * register listener records "success" or "canceled" into one results list.
 */
package com.zenvitec.buzzad.benefit.presentation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.PicassoProvider;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarTest;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest;
import com.zenvitec.buzzad.benefit.presentation.notification.service.DefaultPushService;
import com.zenvitec.server.AdServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Its shadow is used to read posted notifications by id.
     */
    private final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Passed into the SDK config so the test can look up the notification by this config's id.
     */
    private final PushConfig pushConfig = new PushConfig.Builder().build();
    private final List<String> results = new ArrayList<>();
    private final BuzzAdPush.OnRegisterListener listener = new BuzzAdPush.OnRegisterListener() {
        @Override public void onSuccess() { results.add("success"); }
        @Override public void onCanceled() { results.add("canceled"); }
    };
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        FeedToolbarTest.startSdk(app, new BuzzAdBenefitConfig.Builder(app)
                .setDefaultFeedConfig(new FeedConfig.Builder("61").build()).setPushConfig(pushConfig).build());
        // Clears BuzzAdPush's static instance so that getInstance builds one against the config
        // just started.
        Field instance = BuzzAdPush.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // A fresh process for each test application: WorkManager starts on demand with the app's configuration.
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        WorkManagerImpl.setDelegate(null);
        // Granted so that posting notifications is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Android creates the manifest's providers at the process start; Robolectric only on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // Cancels all work so nothing scheduled leaks into the next test.
        WorkManager.getInstance(app).cancelAllWork();
        server.stop();
    }

    /**
     * Waits until the latest dialog is showing and contains the given view. The previous dialog of
     * a flow can still be the latest one for a moment.
     */
    private Dialog awaitDialog(int viewId) throws InterruptedException {
        FeedToolbarTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Starts at index 1, so the first child of the checkbox layout is left out and only the
     * remaining boxes' labels are returned.
     */
    private List<String> hourBoxes(Dialog dialog) {
        ViewGroup boxes = dialog.findViewById(R.id.layoutNotiPlusCheckbox);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < boxes.getChildCount(); i++) {
            texts.add(((CheckBox) boxes.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * States of all work under the unique name, for example a single CANCELLED entry after
     * unregistering.
     */
    private List<WorkInfo.State> notificationWork() throws Exception {
        List<WorkInfo.State> states = new ArrayList<>();
        for (WorkInfo info : WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("com.zenvitec.buzzad.benefit.presentation.notification.work" + pushConfigAppId()).get()) {
            states.add(info.getState());
        }
        return states;
    }

    private String pushConfigAppId() {
        return BuzzAdBenefitBase.getInstance().getConfig().getAppId();
    }

    /**
     * registerWithDialog: the intro, then the hours the push server offers, all chosen; push is on,
     * its worker and service run, and the worker shows this hour's notification over the feed's
     * first ad. unregisterWithDialog turns it off and cancels the worker.
     */
    @Test
    public void registerNotifyAndUnregister() throws Exception {
        // Consent and a user id are set, and the session is awaited, before registering.
        BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-1").build());
        FeedToolbarTest.await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        JSONArray entries = new JSONArray();
        // One entry per hour, with schedule times "00:00" through "23:00". For example, hour 9
        // becomes "09:00" titled "Rewards at 9".
        for (int hour = 0; hour < 24; hour++) {
            entries.put(new JSONObject().put("title", "Rewards at " + hour).put("description", "New ads")
                    .put("schedule_hour_minute", String.format("%02d:00", hour)));
        }
        server.pushConfigs.put(pushConfigAppId(), entries);
        server.ads.put("61", List.of(BuzzAdNativeTest.ad(server, 1, "NATIVE", 10)));

        // Read before registering, so the notification check below can allow for the clock passing
        // into the next hour.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        BuzzAdPush push = BuzzAdPush.getInstance();
        assertFalse(push.isRegistered(activity));
        push.registerWithDialog(activity, listener);
        // Accepts the intro dialog, which leads to the hours dialog.
        awaitDialog(R.id.notificationLayout).findViewById(R.id.positiveButton).performClick();
        Dialog hours = awaitDialog(R.id.checkboxNotiPlusAll);
        // All 24 server hours are offered; hour 0 is labelled "12 AM".
        assertEquals(24, hourBoxes(hours).size());
        assertEquals("12 AM", hourBoxes(hours).get(0));
        // Confirming is disabled until at least one hour is chosen; clicking the all-hours box
        // enables it.
        assertFalse(hours.findViewById(R.id.positiveButton).isEnabled());
        hours.findViewById(R.id.checkboxNotiPlusAll).performClick();
        assertTrue(hours.findViewById(R.id.positiveButton).isEnabled());
        hours.findViewById(R.id.positiveButton).performClick();

        assertEquals(List.of("success"), results);
        assertEquals("Reward notifications are on.", ShadowToast.getTextOfLatestToast());
        // Registering is expected to start the default push service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DefaultPushService.class.getName(), service.getComponent().getClassName());

        FeedToolbarTest.await(() -> shadowOf(notificationManager).getNotification(pushConfig.getNotificationId()) != null);
        android.app.Notification shown = shadowOf(notificationManager).getNotification(pushConfig.getNotificationId());
        // This hour's entry (the next hour's if the clock turned meanwhile).
        assertTrue(List.of("Rewards at " + hour, "Rewards at " + (hour + 1) % 24).contains(shadowOf(shown).getContentTitle().toString()));
        assertTrue(push.isRegistered(activity));

        push.unregisterWithDialog(activity, listener);
        // Confirms the unregister dialog; the same listener then records a second "success".
        awaitDialog(R.id.notificationLayout).findViewById(R.id.positiveButton).performClick();
        assertEquals(List.of("success", "success"), results);
        assertFalse(push.isRegistered(activity));
        assertEquals("Reward notifications are off.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(WorkInfo.State.CANCELLED), notificationWork());
    }

    /**
     * Without the consent, declining it cancels; with no push config on the server the default
     * hours are offered, and setPushHours keeps the chosen ones.
     */
    @Test
    public void consentDeclinedAndDefaultHours() throws Exception {
        // Consent is not granted in this test, so registering opens the privacy policy activity
        // instead of a dialog.
        BuzzAdPush push = BuzzAdPush.getInstance();
        push.registerWithDialog(activity, listener);
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyActivity", consent.getComponent().getClassName());
        // Revoking consent while that screen is open counts as declining, and the listener gets
        // "canceled".
        BuzzAdBenefit.getPrivacyPolicyManager().revokeConsent();
        assertEquals(List.of("canceled"), results);

        BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();
        // With the extra false argument, the flow goes straight to the hours dialog, without the
        // intro click needed in the first test.
        push.registerWithDialog(activity, false, listener);
        Dialog hours = awaitDialog(R.id.checkboxNotiPlusAll);
        // No push config is put on the server here, so the offered hours are 9, 17 and 21.
        assertEquals(List.of("9 AM", "5 PM", "9 PM"), hourBoxes(hours));
        hours.findViewById(R.id.negativeButton).performClick();
        assertEquals(List.of("canceled", "canceled"), results);
        // Cancelling the dialog still leaves these hours as the options, and push stays off.
        assertEquals(List.of(9, 17, 21), push.getPushHoursOption(activity));
        push.setPushHours(activity, List.of(17));
        // The stored hours are a string; the single chosen hour 17 gives "17".
        assertEquals("17", push.getPushRepository(activity).getPushHours());
        assertFalse(push.isRegistered(activity));
    }

    /** After a reboot the worker is scheduled again while push is on, and not while it is off. */
    @Test
    public void restartReschedulesTheWorker() throws Exception {
        PushRestartReceiver receiver = new PushRestartReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A boot with push off schedules nothing.
        assertEquals(List.of(), notificationWork());

        BuzzAdPush.getInstance().getPushRepository(app).setPushEnabled(true);
        // Even with push on, a time change does not schedule the worker.
        receiver.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(List.of(), notificationWork());
        // A boot while push is on schedules the worker and starts the default push service.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse(notificationWork().isEmpty());
        assertEquals(DefaultPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** While push is on, isRegistered leaves the scheduled worker as it is. */
    @Test
    public void isRegisteredKeepsTheSchedule() throws Exception {
        String name = "com.zenvitec.buzzad.benefit.presentation.notification.work" + pushConfigAppId();
        BuzzAdPush push = BuzzAdPush.getInstance();
        push.getPushRepository(app).setPushEnabled(true);
        // The first call is expected to schedule the worker; the work is read only after it.
        assertTrue(push.isRegistered(app));
        WorkInfo scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().get(0);
        assertTrue(push.isRegistered(app));
        // A second isRegistered call must leave exactly the same work, with the same id, in place.
        assertEquals(List.of(scheduled.getId()), WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().stream().map(WorkInfo::getId).toList());
    }

    /** A tap on the push opens the feed of its unit; a reward with its config shows the reward notification. */
    @Test
    public void receiverOpensTheFeedAndShowsTheReward() {
        PushNotificationReceiver receiver = new PushNotificationReceiver();
        // An open-feed broadcast for unit 61 starts the fullscreen feed. Its intent carries a
        // FeedConfig for that unit.
        receiver.onReceive(app, new Intent(PushNotificationReceiver.ACTION_OPEN_FEED)
                .putExtra(PushNotificationReceiver.EXTRA_FEED_UNIT_ID, "61"));
        Intent feed = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedFullscreenActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("61", ((FeedConfig) feed.getSerializableExtra(FeedHandler.EXTRA_FEED_CONFIG)).getUnitId());

        // A reward of 40 with notification id 5 gives the text "You earned 40 points."
        receiver.onReceive(app, new Intent(PushNotificationReceiver.ACTION_SHOW_REWARD_NOTIFICATION)
                .putExtra(PushNotificationReceiver.EXTRA_REWARD_NOTIFICATION_CONFIG, new RewardNotificationConfig(5, R.drawable.benefit_notiplus_icon_alarm_clock))
                .putExtra(PushNotificationReceiver.EXTRA_REWARD, 40));
        assertEquals("You earned 40 points.", shadowOf(shadowOf(notificationManager).getNotification(5)).getContentText());
        // Without the reward extra, no notification is posted under id 6.
        receiver.onReceive(app, new Intent(PushNotificationReceiver.ACTION_SHOW_REWARD_NOTIFICATION)
                .putExtra(PushNotificationReceiver.EXTRA_REWARD_NOTIFICATION_CONFIG, new RewardNotificationConfig(6, R.drawable.benefit_notiplus_icon_alarm_clock)));
        assertNull(shadowOf(notificationManager).getNotification(6));
    }
}
