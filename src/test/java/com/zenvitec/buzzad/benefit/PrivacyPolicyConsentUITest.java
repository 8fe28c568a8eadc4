/*
 * Exercises the privacy-policy consent screen the way an app opens it. showConsentUI on the
 * manager starts PrivacyPolicyActivity; the helper captures that intent and builds a real activity
 * so its buttons can be clicked. The listener passed to showConsentUI adds each answer to a shared
 * list. Each test therefore checks both the manager's isConsentGranted flag and exactly which
 * answers were reported. The controller field keeps the activity's controller so a test can drive
 * the lifecycle down to destroy.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyActivity;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.browser.BuzzAdBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The consent UI as BuzzAd.kt asks for it: showConsentUI, then the user's answer on the screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyConsentUITest {
    private Application context;
    private PrivacyPolicyManager manager;
    /**
     * Collects every Boolean given to the consent listener. A list rather than a flag makes a
     * duplicate or late answer show up as an extra entry.
     */
    private final List<Boolean> answers = new ArrayList<>();
    /**
     * Kept from showConsentUI so backDuringTheNoticeClosesCleanly can pause, stop and destroy the
     * same activity.
     */
    private ActivityController<PrivacyPolicyActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
        manager = BuzzAdBenefit.getPrivacyPolicyManager();
    }

    /**
     * Asks for consent and checks that exactly the consent activity was started. It then builds
     * that activity from the captured intent, with the same listener each time.
     */
    private PrivacyPolicyActivity showConsentUI() {
        manager.showConsentUI(context, answers::add);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup();
        // Runs main-looper work posted during setup before any test clicks a view.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Grant does nothing until the checkbox is checked; then consent is granted and the screen closes. */
    @Test
    public void grantNeedsTheCheckbox() {
        PrivacyPolicyActivity activity = showConsentUI();
        // With the box unchecked, this click leaves consent off and the screen open. The
        // single-entry list checked at the end shows it reported nothing either.
        activity.findViewById(R.id.privacy_policy_grant_button).performClick();
        assertFalse(manager.isConsentGranted());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.privacy_policy_check_image_view).performClick();
        activity.findViewById(R.id.privacy_policy_grant_button).performClick();
        assertTrue(manager.isConsentGranted());
        assertTrue(activity.isFinishing());
        // Exactly one entry, so the refused first click did not report false.
        assertEquals(List.of(true), answers);
    }

    /** Leaving while the unchecked box's notice still plays closes the screen without a crash. */
    @Test
    public void backDuringTheNoticeClosesCleanly() {
        PrivacyPolicyActivity activity = showConsentUI();
        // This unchecked tap starts the notice, and back is pressed while the notice is still
        // running.
        activity.findViewById(R.id.privacy_policy_grant_button).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
        // The activity is destroyed first. idleFor then moves the main looper's clock one second
        // ahead, so callbacks still pending from the notice run after destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Back reports a single false, and the notice work that runs after destroy adds nothing.
        assertEquals(List.of(false), answers);
    }

    /** Exit (or back) revokes, and the listener hears only this answer. */
    @Test
    public void exitRevokes() {
        // Granted beforehand, so the revocation by exit can be seen.
        manager.grantConsent();
        PrivacyPolicyActivity activity = showConsentUI();
        activity.findViewById(R.id.privacy_policy_exit_button).performClick();
        assertFalse(manager.isConsentGranted());
        assertTrue(activity.isFinishing());
        // Granting through the manager after the screen has closed must not reach the listener, so
        // answers still holds only the false.
        manager.grantConsent();
        assertEquals(List.of(false), answers);
    }

    /** The policy link opens the policy page in the SDK's browser. */
    @Test
    public void linkOpensThePolicy() {
        PrivacyPolicyActivity activity = showConsentUI();
        activity.findViewById(R.id.privacy_policy_link_text_view).performClick();
        Intent browser = shadowOf(context).getNextStartedActivity();
        assertEquals(BuzzAdBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL extra must equal the string resource, so the page opened follows that resource.
        assertEquals(context.getString(R.string.bz_privacy_policy_bottom_sheet_url), browser.getStringExtra(BuzzAdBrowserActivity.EXTRA_URL));
    }
}
