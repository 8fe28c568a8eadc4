/*
 * Shows MezzoEndingDialog over a started activity. It checks the title text, that the left and
 * right buttons each run their own listener, and that back leaves the dialog open.
 */
package com.weltabex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MezzoEndingDialogTest {

    @Test
    public void showsTheTitleEachButtonRunsItsListenerAndBackDoesNotClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records which listener ran, so the order of clicks is checked too.
        final List<String> clicked = new ArrayList<String>();
        MezzoEndingDialog dialog = new MezzoEndingDialog(activity, "Exit?",
                new View.OnClickListener() { @Override public void onClick(View v) { clicked.add("left"); } },
                new View.OnClickListener() { @Override public void onClick(View v) { clicked.add("right"); } });
        dialog.show();

        assertEquals("Exit?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.bt_left).performClick();
        dialog.findViewById(R.id.bt_right).performClick();
        assertEquals("[left, right]", clicked.toString());
        // Called directly; the dialog must still be showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
