/*
 * Runs the profile form as ProfileFormViewManager launches it and checks what its opener is told.
 * launchProfileForm hands a Single to the given function. The test subscribes to it and counts
 * each success or error in an AtomicInteger, so the count says how often the form reported that it
 * ended. The first test gives the user an id and waits for a session. It then submits an invalid
 * birth year and then a valid one, and checks the saved profile. The second test recreates the
 * activity and checks that only the real end of the form is reported.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormActivity;
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.server.AdServiceServer;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The profile form as the feed's profile banner opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormTest {
    private AdServiceServer server;
    private Application context;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        context = RuntimeEnvironment.getApplication();
        BuzzAdBenefitBaseTest.resetSdk();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A wrong year is refused on the form; a valid profile is saved, the form closes and the opener hears it. */
    @Test
    public void formSavesTheProfile() throws Exception {
        // Copies the current profile with a user id added. The next line polls until the auth
        // manager reports a session before the form is used.
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-4").build());
        BuzzAdBenefitBaseTest.await(() -> BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        // Checked first, so the false after saving shows that the form's save changed it.
        assertTrue(new BuzzUserProfileUtil().needMoreInformation());

        AtomicInteger closed = new AtomicInteger();
        // The function receives the Single. The two-argument subscribe counts success and error
        // alike, and returning Unit.INSTANCE satisfies the Kotlin function type.
        new ProfileFormViewManager(context, "21").launchProfileForm(single -> {
            single.subscribe((event, error) -> closed.incrementAndGet());
            return Unit.INSTANCE;
        });
        // Robolectric does not start activities by itself, so the captured intent is built into a
        // controller here.
        Intent form = shadowOf(context).getNextStartedActivity();
        ActivityController<ProfileFormActivity> controller = Robolectric.buildActivity(ProfileFormActivity.class, form).setup();
        ProfileFormActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.profile_form_birth_year_edit_text)).setText("1800");
        // With 1800 entered above and a gender chosen, the submit must show the birth-year error
        // and keep the form open.
        activity.findViewById(R.id.profile_form_gender_female).performClick();
        activity.findViewById(R.id.profile_form_submit_button).performClick();
        // Runs pending main-looper work before the error text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.bz_profile_form_error_birth_year),
                ((TextView) activity.findViewById(R.id.profile_form_error_text_view)).getText().toString());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.profile_form_birth_year_edit_text)).setText("1991");
        activity.findViewById(R.id.profile_form_submit_button).performClick();
        // The save finishes asynchronously, so the test polls until the activity is finishing
        // instead of checking at once.
        BuzzAdBenefitBaseTest.await(activity::isFinishing);
        assertEquals(1991, BuzzAdBenefit.getUserProfile().getBirthYear());
        assertFalse(new BuzzUserProfileUtil().needMoreInformation());

        // The end is expected only after destroy, so the count is awaited after this line, not
        // after finishing.
        controller.destroy();
        BuzzAdBenefitBaseTest.await(() -> closed.get() == 1);
    }

    /** Turning the device recreates the form, which is no closing; the opener hears it once the form ends. */
    @Test
    public void rotationDoesNotCloseTheForm() {
        AtomicInteger closed = new AtomicInteger();
        new ProfileFormViewManager(context, "21").launchProfileForm(single -> {
            single.subscribe((event, error) -> closed.incrementAndGet());
            return Unit.INSTANCE;
        });
        ActivityController<ProfileFormActivity> controller =
                Robolectric.buildActivity(ProfileFormActivity.class, shadowOf(context).getNextStartedActivity()).setup();
        // recreate destroys and rebuilds the activity as a configuration change does. The count
        // must stay 0, because that destroy is not the form ending.
        controller.recreate();
        assertEquals(0, closed.get());

        controller.get().findViewById(R.id.profile_form_skip_button).performClick();
        // Skip ends the form. The count is 1 as soon as destroy returns, with no looper idling, so
        // the report arrives during the lifecycle calls.
        controller.pause().stop().destroy();
        assertEquals(1, closed.get());
    }
}
