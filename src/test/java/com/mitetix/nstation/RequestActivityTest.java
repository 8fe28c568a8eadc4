/*
 * Walks RequestActivity's inquiry form from empty fields to a successful post on a local
 * NStationServer. The test fills the form through helpers that pick dialog choices and set field
 * text, and attaches a picture through a small ContentProvider plus a registered input stream.
 * Each validation toast is checked before the final submit, and the posted form is then read back
 * from the server's inquiries list. The waiting and campaign helpers come from NStationTest.
 */
package com.mitetix.nstation;

import static com.mitetix.nstation.NStationTest.await;
import static com.mitetix.nstation.NStationTest.campaign;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitetix.nstation.common.ApiPaths;
import com.mitetix.nstation.server.NStationServer;
import com.mitetix.nstation.ui.activity.RequestActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {
    private NStationServer server;

    /** The gallery: one picture whose DATA column names a file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the file path before Robolectric creates the provider; query
         * returns it in its single row.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument and answers one row with DATA set to path, whatever is asked.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void choose(Dialog dialog, String item) {
        // Clicks each radio button in the dialog's ns_rg_choices group whose text equals item
        // exactly; when no text matches, nothing is clicked.
        RadioGroup group = dialog.findViewById(R.id.ns_rg_choices);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (button.getText().toString().equals(item)) {
                button.performClick();
            }
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void inquiryRefusesAnEmptyFieldThenPostsTheFormWithItsPicture() throws Exception {
        server = new NStationServer("11", "22");
        // The HTML tags are expected to be stripped, leaving "Consent text" on screen.
        server.agreeContents = "<b>Consent</b> text";
        // The name holds an HTML entity, which the ad picker is expected to show decoded as "Shop
        // & Save".
        server.campaigns.add(campaign(7, "Shop &amp; Save", 4, 100));
        ApiPaths.SERVER = server.baseUrl();
        NStation.getInstance().init(RuntimeEnvironment.getApplication(), 11, 22, "user1");
        // With the system radio dialog off, choices appear in the dialog that choose searches
        // through ns_rg_choices.
        NStation.getInstance().setSystemRadioDialog(false);

        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class).setup().get();
        TextView consent = activity.findViewById(R.id.tv_agree_contents);
        // Both the consent text and the campaign list come from the server, so the test waits for
        // both.
        await(() -> consent.getText().length() > 0 && !activity.campaignIds.isEmpty());
        assertEquals("Consent text", consent.getText().toString());

        activity.findViewById(R.id.ll_request_type).performClick();
        choose(ShadowDialog.getLatestDialog(), activity.getString(R.string.ns_request_type_savings));
        // Choosing the savings type reveals the ad picker.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_select).getVisibility());
        activity.findViewById(R.id.ll_ad_select).performClick();
        choose(ShadowDialog.getLatestDialog(), "Shop & Save");

        type(activity, R.id.et_name, "Kim");
        type(activity, R.id.et_phone_number, "01012345678");
        // The spaces around the email are expected to be trimmed in the posted form.
        type(activity, R.id.et_email, " kim@example.com ");
        TextView submit = activity.findViewById(R.id.tv_positive);
        // Submit stays disabled until the consent checkbox is ticked.
        assertFalse(submit.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        submit.performClick();
        // With the inquiry text still empty, the submit is refused with the ns_enter_all toast.
        assertEquals(activity.getString(R.string.ns_enter_all), ShadowToast.getTextOfLatestToast());

        File picture = new File(activity.getCacheDir(), "IMG_1.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4, 5});
        Gallery.path = picture.getPath();
        // Registers the provider under the authority "gallery.test", so the uri below resolves to
        // Gallery's query.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        Uri uri = Uri.parse("content://gallery.test/images/1");
        // The input stream for the same uri yields the same five bytes as the file named in the
        // DATA column.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(new byte[]{1, 2, 3, 4, 5}));
        activity.findViewById(R.id.iv_attach).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Hands the chosen uri back as the result of the pick that the attach button started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, activity.imagePaths.size());

        type(activity, R.id.et_input_inquiry, "적립이 안 됐어요");
        type(activity, R.id.et_phone_number, "010-1234-5678");
        submit.performClick();
        // A phone number with dashes is rejected with the ns_not_phone_form toast, while the
        // digits-only form below passes.
        assertEquals(activity.getString(R.string.ns_not_phone_form), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone_number, "01012345678");
        submit.performClick();
        // Waits for both the posted inquiry and the AlertDialog the screen shows afterwards.
        await(() -> server.inquiries.size() == 1 && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        Map<String, String> inquiry = server.inquiries.get(0);
        // The savings type is sent as cstype "reward", with campid 7 from the chosen ad.
        assertEquals("reward", inquiry.get("cstype"));
        assertEquals("7", inquiry.get("campid"));
        assertEquals("kim@example.com", inquiry.get("email"));
        assertEquals("01012345678", inquiry.get("tel"));
        assertEquals("Kim", inquiry.get("name"));
        assertEquals("적립이 안 됐어요", inquiry.get("content"));
        // file0 is expected as "5", the length of the five-byte picture.
        assertEquals("5", inquiry.get("file0"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
