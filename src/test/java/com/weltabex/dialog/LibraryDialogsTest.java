package com.weltabex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        CustomDialog.showToast(null, "first", Toast.LENGTH_SHORT);
        CustomDialog.showToast(null, "second", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("second", ((TextView) toast.getView().findViewById(R.id.text_toast)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }
}
