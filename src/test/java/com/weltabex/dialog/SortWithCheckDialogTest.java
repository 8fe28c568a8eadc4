/*
 * Opens SortWithCheckDialog on a stored sort type and direction, and checks that its radio buttons
 * match them. Picking date and "down" saves sort type 2 and direction -1 at once. The confirm
 * button then hands the same values to the positive listener and closes the dialog.
 */
package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortWithCheckDialogTest {

    @Test
    public void pickedSortKeyAndDirectionAreSavedAndHandedToTheConfirmListener() {
        // Stored before the dialog is built so that show() opens on type 1 and direction 1.
        PreferenceUtil.INSTANCE.setSortType(1);
        GlobalApplication.setSortDirection(1L);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SortWithCheckDialog dialog = new SortWithCheckDialog(activity);
        final int[] confirmed = {-1};
        final long[] direction = {0};
        // The listener reads the dialog's current choice before dismissing it.
        dialog.setPositiveButton(new SortWithCheckDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, View view) {
                confirmed[0] = dialog.getSortType();
                direction[0] = dialog.getDirection();
                d.dismiss();
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // It opens on the stored choice.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_file)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_up)).isChecked());

        // Date relabels the direction buttons and is saved as the sort type; down saves -1.
        dialog.findViewById(R.id.radio_date).performClick();
        assertEquals(activity.getString(R.string.newest), ((RadioButton) dialog.findViewById(R.id.radio_down)).getText().toString());
        dialog.findViewById(R.id.radio_down).performClick();
        // The choice is saved the moment a radio button is clicked, before confirm is pressed.
        assertEquals(2, GlobalApplication.getSortType());
        assertEquals(-1L, GlobalApplication.getSortDirection());

        // The confirm text acts as the positive button, so the listener sees type 2 and direction
        // -1.
        dialog.findViewById(R.id.text_confirm).performClick();
        assertEquals(2, confirmed[0]);
        assertEquals(-1L, direction[0]);
        assertFalse(dialog.isShowing());
    }
}
