/*
 * Shows an AppDialog with a title, a message, a checkbox and two buttons. Clicking the positive
 * button hands the dialog itself to its listener, which reads the checkbox state and dismisses. A
 * negative button given no listener still closes the dialog when clicked.
 */
package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDialogTest {

    @Test
    public void aButtonHandsTheDialogAndTheCheckboxStateToItsListenerAndABareButtonCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AppDialog dialog = new AppDialog(activity);
        final boolean[] remembered = {false};
        dialog.setTitle("Play");
        dialog.setMessage("Resume from the last position?");
        // The cast picks the setCheckbox overload that takes a change listener; null means no
        // listener.
        dialog.setCheckbox(R.string.library_dialog_ok, (CompoundButton.OnCheckedChangeListener) null);
        dialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface di, View view) {
                assertSame(dialog, di);
                remembered[0] = dialog.isCheckboxChecked();
                di.dismiss();
            }
        });
        dialog.setNegativeButton(android.R.string.no, null);
        dialog.show();
        // Idles the main looper so the shown dialog's views are ready before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Play", ((TextView) dialog.findViewById(R.id.app_dialog_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.app_dialog_message).getVisibility());

        // Checks the box before the positive click, so the listener records true.
        dialog.findViewById(R.id.app_dialog_checkbox).performClick();
        dialog.findViewById(R.id.app_dialog_positive).performClick();
        assertTrue(remembered[0]);
        assertFalse(dialog.isShowing());

        // The same dialog can be shown again after dismissal.
        dialog.show();
        dialog.findViewById(R.id.app_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }
}
