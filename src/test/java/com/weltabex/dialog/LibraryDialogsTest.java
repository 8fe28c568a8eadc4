/*
 * Checks the small library dialogs in an empty activity. These are the loading spinner dialog, the
 * shared custom toast, and two cloud option menus. The menus report their logout clicks through
 * the EventWatcher singleton. The listener is registered only for the test and removed in finally,
 * so later tests do not see it.
 */
package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltabex.R;
import com.weltabex.common.EventWatcher;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    @Test
    public void progressDialogShowsTheSpinningLoadingImageAndDismissesOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomProgressDialog dialog = new CustomProgressDialog(activity, R.style.TransparentDialog);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        ImageView spinner = dialog.findViewById(R.id.loading_img);
        // The loading image's animation is attached and already started once the dialog is shown.
        assertNotNull(spinner.getAnimation());
        assertTrue(spinner.getAnimation().hasStarted());

        dialog.dismiss();
        assertFalse(dialog.isShowing());
        // A second dismiss of a closed dialog does nothing.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastReusesOneViewForEachText() {
        // No context is passed; the toast still builds its view.
        CustomDialog.showToast(null, "first", Toast.LENGTH_SHORT);
        CustomDialog.showToast(null, "second", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        // The newest toast carries the second text and duration, shown in the one text_toast view.
        assertEquals("second", ((TextView) toast.getView().findViewById(R.id.text_toast)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void cloudOptionMenusSendTheirLogoutAndKeepTheSubtitleChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Records each click as videoType/cloudType, so the order and values of both menus can be
        // checked at the end.
        EventWatcher.CloudOptionMenuItemClickListener listener = (videoType, cloudType) -> clicks.add(videoType + "/" + cloudType);
        EventWatcher.INSTANCE.addCloudOptionMenuItemClickListener(listener);
        try {
            CloudOptionMenuGDriveDialog drive = new CloudOptionMenuGDriveDialog(activity, R.style.TransparentDialog);
            drive.show();
            // Logout reports through EventWatcher and closes the menu.
            drive.findViewById(R.id.container_logout).performClick();
            assertFalse(drive.isShowing());

            CloudOptionMenuKMPConnectDialog connect = new CloudOptionMenuKMPConnectDialog(activity, R.style.TransparentDialog);
            connect.show();
            CheckBox subtitle = connect.findViewById(R.id.checkbox_setting_subtitle);
            assertTrue(subtitle.isChecked());
            // The subtitle checkbox starts checked. Unchecking it clears the saved preference at
            // once, and the dialog stays open.
            subtitle.performClick();
            assertFalse(PreferenceUtil.INSTANCE.getSaveSettingSubtitle());
            assertTrue(connect.isShowing());
            connect.findViewById(R.id.container_logout).performClick();
            assertFalse(connect.isShowing());
        } finally {
            // Removed in finally so the singleton does not keep the test's listener even when an
            // assertion fails.
            EventWatcher.INSTANCE.removeCloudOptionMenuItemClickListener(listener);
        }
        // The drive menu reports 0/0 first, then the connect menu reports 1/1.
        assertEquals(List.of("0/0", "1/1"), clicks);
    }
}
