/*
 * Checks SDK services that read BuzzAdBenefitBase state, each against an AdServiceServer set up
 * before the SDK is reset and initialized again with a default config. signIn gives the current
 * profile a user id and waits on the auth manager for a session, which the inquiry page, the
 * profile form and the point dialog need. The tests cover the anonymous check, the inquiry page
 * intent, remote config flags served from the server's configs map, the profile form, and the
 * current point bottom sheet. The server's maps are changed directly to set up answers and are
 * read back to check sessions.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.di.ProfileModule;
import com.zenvitec.buzzad.benefit.profile.domain.model.ProfileInformation;
import com.zenvitec.buzzad.benefit.profile.domain.usecase.SubmitProfileInformationUsecase;
import com.zenvitec.buzzad.benefit.remoteconfig.AppTrackerRemoteConfig;
import com.zenvitec.buzzad.benefit.remoteconfig.BuzzAdBenefitRemoteConfigService;
import com.zenvitec.buzzad.benefit.util.CurrentPointManager;
import com.zenvitec.buzzad.benefit.util.InquiryManager;
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet;
import com.zenvitec.server.AdServiceServer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's services that read BuzzAdBenefitBase: the inquiry page, the app's remote config flags, the profile form. */
@RunWith(RobolectricTestRunner.class)
public class BenefitServicesTest {
    private AdServiceServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        // The order matters: the server exists before resetSdk and init, so every test starts from
        // a freshly initialized SDK with the server already running.
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Copies the current profile with only the user id changed, then waits on
     * BuzzAdBenefitBaseTest.await until the auth manager has a session.
     */
    private void signIn(String userId) throws InterruptedException {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId(userId).build());
        BuzzAdBenefitBaseTest.await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
    }

    /** The user is anonymous until the app sets a user id, and not registered until the session is made. */
    @Test
    public void anonymousUntilTheUserIsSet() throws Exception {
        com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase anonymous = new com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase(
                BuzzAdBenefit.getInstance().getCore().getAuthManager());
        assertTrue(anonymous.execute());
        // Setting a user id is enough to end the anonymous state at once. The registered state
        // follows only after the session is made, so it is awaited.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-9").build());
        assertFalse(anonymous.execute());
        BuzzAdBenefitBaseTest.await(() -> !BuzzAdBenefit.getUserProfile().isNotRegistered());
    }

    /** The inquiry page opens for the signed-in user, and not before a user is set. */
    @Test
    public void inquiryPageNeedsTheUser() throws Exception {
        // With no user set, no activity is started.
        InquiryManager.showInquiryPage(context, "21");
        assertNull(shadowOf(context).getNextStartedActivity());

        signIn("user-5");
        InquiryManager.showInquiryPage(context, "21");
        Intent page = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri uri = page.getData();
        // The page URL starts with the server's base URL and carries the user id, the unit id 21
        // and the app id from the default config.
        assertTrue(uri.toString().startsWith(server.baseUrl()));
        assertEquals("user-5", uri.getQueryParameter("user_id"));
        assertEquals("21", uri.getQueryParameter("unit_id"));
        assertEquals("YOUR_ZENVITEC_APP_ID", uri.getQueryParameter("app_id"));
    }

    /** The app's flags are read after the config is fetched; app tracking is on unless the server turns it off. */
    @Test
    public void remoteConfigFlags() throws Exception {
        Map<String, String> entries = new HashMap<>();
        entries.put("buzzad_feed_roulette_enabled", "true");
        // Entries are keyed by app id. The same map is changed below, so later fetches see the new
        // value.
        server.configs.put("YOUR_ZENVITEC_APP_ID", entries);
        AtomicBoolean roulette = new AtomicBoolean();
        // The flag is set only when the fetched config says true, so waiting until roulette is set
        // shows the fetch was answered.
        new BuzzAdBenefitRemoteConfigService().isFeedRouletteEnabled().subscribe(roulette::set);
        BuzzAdBenefitBaseTest.await(roulette::get);

        AppTrackerRemoteConfig tracker = new AppTrackerRemoteConfig();
        // With no buzz_app_tracking_enabled entry, tracking counts as enabled.
        assertTrue(tracker.fetchAppTrackingEnabled().blockingGet());
        entries.put("buzz_app_tracking_enabled", "false");
        // A new AppTrackerRemoteConfig fetches again and sees the server's false.
        assertFalse(new AppTrackerRemoteConfig().fetchAppTrackingEnabled().blockingGet());
        // Within the update interval the first answer is kept.
        assertTrue(tracker.fetchAppTrackingEnabled().blockingGet());
    }

    /** The profile form: a valid birth year and gender renew the session; an invalid year changes nothing. */
    @Test
    public void profileFormUpdatesTheProfile() throws Exception {
        signIn("user-6");
        SubmitProfileInformationUsecase submit = new ProfileModule(context, "21").provideSubmitProfileInformationUsecase();
        // Birth year 1800 is rejected with the InvalidBirthYear singleton, and the stored birth
        // year stays 0.
        assertSame(SubmitProfileInformationUsecase.Error.InvalidBirthYear.INSTANCE,
                submit.execute(new ProfileInformation(1800, "MALE")).blockingGet());
        assertEquals(0, BuzzAdBenefit.getUserProfile().getBirthYear());

        AtomicBoolean done = new AtomicBoolean();
        // A valid form completes without emitting an Error, which sets done. Errors are only
        // printed, so a failure shows up as the await timing out.
        submit.execute(new ProfileInformation(1990, "FEMALE")).subscribe(error -> { }, Throwable::printStackTrace, () -> done.set(true));
        BuzzAdBenefitBaseTest.await(done::get);
        assertEquals(1990, BuzzAdBenefit.getUserProfile().getBirthYear());
        assertEquals(UserProfile.Gender.FEMALE, BuzzAdBenefit.getUserProfile().getGender());
        // One session comes from signIn and the second from the renewal after the profile was
        // submitted.
        assertEquals(2, server.sessions.size());
    }

    /** The current point dialog opens the bottom sheet, which shows the signed-in user's balance. */
    @Test
    public void currentPointDialogShowsTheBalance() throws Exception {
        signIn("user-7");
        // signIn made the only session, so its key gets the balance 1200, which the sheet displays
        // as 1200 P.
        server.balances.put(server.sessions.keySet().iterator().next(), 1200);
        CurrentPointManager.showCurrentPointDialog(context);
        Intent intent = shadowOf(context).getNextStartedActivity();
        // The bottom sheet is built from the intent the dialog call started, as a separate
        // activity.
        ZenvitecBottomSheet sheet = Robolectric.buildActivity(ZenvitecBottomSheet.class, intent).setup().get();
        TextView point = sheet.findViewById(com.zenvitec.buzzad.benefit.base.R.id.bzBridgePointCurrentPoint);
        // The balance is filled in asynchronously, so the test waits for the text instead of
        // reading it at once.
        BuzzAdBenefitBaseTest.await(() -> "1200 P".equals(point.getText().toString()));
        sheet.findViewById(com.zenvitec.buzzad.benefit.base.R.id.bzBridgePointClose).performClick();
        // The close button must finish the sheet's activity.
        assertTrue(sheet.isFinishing());
    }
}
