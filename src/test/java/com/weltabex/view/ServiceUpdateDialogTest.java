package com.weltabex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateDialogTest {

    @Test
    public void reviewOpensTheStorePageAndLaterOnlyCloses() {
        ServiceUpdateDialog review = Robolectric.buildActivity(ServiceUpdateDialog.class).setup().get();
        // A tap on the root must not close it; this is checked before the right button is pressed.
        review.findViewById(R.id.layout_root).performClick();
        assertEquals(false, review.isFinishing());
        review.findViewById(R.id.bt_right).performClick();
        Intent store = shadowOf(review).getNextStartedActivity();
        assertEquals("market://details?id=" + review.getPackageName(), store.getDataString());
        assertEquals(true, review.isFinishing());

        // A fresh instance, since the first is already finishing.
        ServiceUpdateDialog later = Robolectric.buildActivity(ServiceUpdateDialog.class).setup().get();
        later.findViewById(R.id.bt_left).performClick();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals(true, later.isFinishing());
    }
}
