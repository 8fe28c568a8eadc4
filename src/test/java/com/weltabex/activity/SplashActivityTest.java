package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.standin.VendorServer;

import org.junit.After;
import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        // the TV box check the splash starts asks the stand-in vendor server
        server = new VendorServer().useAsProxy();
    }

    @After
    public void tearDown() throws Exception {
        // 100 polls at 50 ms (5 s) keep the server running until it has recorded the splash's
        // tvbox_info.json request.
        for (int i = 0; i < 100 && server.callsTo("/static/js/app/tvbox_info.json").isEmpty(); i++) {
            Thread.sleep(50);
        }
        server.stop();
    }

    @Test
    public void grantedStorageOpensTheMainScreen() throws Exception {
        grantStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Up to 40 polls at 100 ms (4 s), idling the main looper each time, because the next
        // screen is started from posted work rather than during setup.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainPagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingStorageAsksForItAfterTheExplanation() {
        // No permission is granted here, so the splash shows its storage explanation instead of
        // moving on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_message);
        assertEquals(splash.getString(R.string.permission_check_description_for_storage2), message.getText().toString());
        // The positive button requests the storage permission, and the splash stays open waiting
        // for the answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_positive).performClick();
        assertTrue(Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertFalse(splash.isFinishing());
    }

    @Test
    public void deepLinksOpenTheNoticePageOrHandTheTargetOn() {
        grantStorage();
        // An app_notice link with a URL becomes a VIEW intent for that URL.
        Intent notice = link("app_notice", "https://notice.example/1");
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals(Uri.parse("https://notice.example/1"), notice.getData());

        // An app_event link goes to MainPagerActivity, with the host in target and the URL in
        // target_url.
        Intent event = link("app_event", "https://event.example/2");
        assertEquals(MainPagerActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("app_event", event.getStringExtra("target"));
        assertEquals("https://event.example/2", event.getStringExtra("target_url"));
    }

    @Test
    public void aNoticeLinkWithoutItsUrlOpensTheMainScreen() {
        grantStorage();
        // Without target_url, a notice link falls back to the main screen.
        assertEquals(MainPagerActivity.class.getName(), link("app_notice", null).getComponent().getClassName());
    }

    private static Intent link(String host, String targetUrl) {
        // The link's host selects the route. The class is set explicitly so the splash receives
        // the intent, and target_url may be null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weltabex://" + host))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("target_url", targetUrl);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Deep links are handled during setup, and the splash finishes without any looper idling.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
