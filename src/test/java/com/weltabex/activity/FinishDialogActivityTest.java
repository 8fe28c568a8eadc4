/*
 * Opens FinishDialogActivity twice: the left button must finish with RESULT_OK and start nothing,
 * and the right button must open the market details link for the app's own package and also finish
 * with RESULT_OK.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishDialogActivityTest {

    @Test
    public void bothButtonsReturnOkAndTheRightOneOpensTheReview() {
        FinishDialogActivity later = Robolectric.buildActivity(FinishDialogActivity.class).setup().get();
        later.findViewById(R.id.bt_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        assertEquals(true, later.isFinishing());
        // Null means that no activity was started by the left button.
        assertNull(shadowOf(later).getNextStartedActivity());

        FinishDialogActivity review = Robolectric.buildActivity(FinishDialogActivity.class).setup().get();
        review.findViewById(R.id.bt_right).performClick();
        // The expected link is built from getPackageName, so it follows whatever application id
        // the test build uses.
        assertEquals("market://details?id=" + review.getPackageName(), shadowOf(review).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        assertEquals(true, review.isFinishing());
    }
}
