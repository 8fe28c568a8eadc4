/*
 * Exercises the SDK's offerwall screen against a local NStationServer: listing and filtering
 * campaigns by tab, the privacy popup that holds back requests, and closing the screen when the
 * server refuses. setUp points the static ApiPaths.SERVER at a fresh server and initializes the
 * NStation singleton with the keys that server accepts, so every test begins with a configured SDK
 * and no privacy popup. Answers arrive on a worker thread, so tests wait through await, which
 * sleeps and drains the main looper until a condition holds. The static await and campaign helpers
 * are shared with RequestActivityTest.
 */
package com.mitetix.nstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.mitetix.nstation.common.ApiPaths;
import com.mitetix.nstation.server.NStationServer;
import com.mitetix.nstation.ui.activity.BenefitsReceivedActivity;
import com.mitetix.nstation.ui.activity.NStationActivity;
import com.mitetix.nstation.ui.activity.RequestActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NStationTest {
    private NStationServer server;
    private Application app;

    /** Runs the main looper until the condition holds (answers come from a worker thread). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 3000 times with a 10 ms sleep each, about 30 seconds, idling the main
        // looper after every sleep so callbacks posted from the worker thread get to run.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition that never holds fails with "timed out"
        // rather than passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static JSONObject campaign(int id, String name, int type, double price) throws Exception {
        // Every campaign carries unit "P", the suffix seen in the totals such as "375.0 P".
        return new JSONObject().put("campid", id).put("name", name).put("type", type).put("price", price).put("unit", "P");
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // "11" and "22" must match the 11 and 22 passed to init below;
        // emptyOrRefusedListClosesTheOfferwall swaps 22 for 99 to get a refusal.
        server = new NStationServer("11", "22");
        // SERVER is static, so each test's setUp re-points it at that test's new server.
        ApiPaths.SERVER = server.baseUrl();
        // As the offerwall plugin's showOfferwall configures the SDK.
        NStation nStation = NStation.getInstance();
        nStation.init(app, 11, 22, "user1");
        nStation.setBenefitsType(NStation.TYPE_BENEFITS_DISPLAY_LIST_TOP);
        nStation.setPrivacyPopup(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int count(NStationActivity activity) {
        // Counts the rows the RecyclerView's adapter holds right now, that is, the list of the
        // selected tab.
        return ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void offerwallListsTargetedCampaignsByTabAndReloadsOnBroadcast() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registering this package tests both target rules: campaign 4 excludes it and is expected
        // to drop, campaign 6 requires it and is expected to stay, and campaign 5 requires an
        // absent package and is expected to drop.
        shadowOf(app.getPackageManager()).installPackage(installed);
        // With priceDecimal 1 the total shows one decimal place, as in "375.0 P"; the privacy test
        // leaves it unset and gets "1,500 P".
        server.priceDecimal = 1;
        server.campaigns.add(campaign(1, "general", 1, 100));
        server.campaigns.add(campaign(2, "shop", 4, 200));
        server.campaigns.add(campaign(3, "house", 1, 50).put("house", true));
        server.campaigns.add(campaign(4, "detargeted", 1, 1000).put("detargetpackage", new JSONArray().put("com.example.installed")));
        server.campaigns.add(campaign(5, "untargeted", 1, 1000).put("targetpackage", new JSONArray().put("com.example.absent")));
        server.campaigns.add(campaign(6, "targeted", 1, 25).put("targetpackage", new JSONArray().put("com.example.installed")));

        NStationActivity activity = Robolectric.buildActivity(NStationActivity.class).setup().get();
        await(() -> count(activity) > 0);

        await(() -> server.calls.size() == 2); // the visit ping and the list (the ping may come last)
        assertEquals(2, server.calls.size());
        assertTrue(server.calls.stream().anyMatch(c -> c.get("path").equals("/visit") && c.get("userid").equals("user1")));
        // The first tab holds 3 rows, while campaign 2 with type 4 appears under the second tab
        // instead.
        assertEquals(3, count(activity)); // house, general, targeted
        // 375.0 is 100 + 200 + 50 + 25, the prices of campaigns 1, 2, 3 and 6, so the total spans
        // both tabs but leaves out the filtered campaigns 4 and 5.
        assertEquals("375.0 P", ((TextView) activity.findViewById(R.id.tv_coins_value)).getText().toString());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertEquals(1, count(activity));

        activity.findViewById(R.id.ll_sort).performClick();
        assertEquals(activity.getString(R.string.ns_sort_high), ((TextView) activity.findViewById(R.id.tv_sort)).getText().toString());

        // Adding campaign 7 (price 10) before the broadcast makes the reload visible as one more
        // server call and a total rising from 375.0 to 385.0.
        server.campaigns.add(campaign(7, "new", 1, 10));
        app.sendBroadcast(new Intent(ApiPaths.BROADCAST_ACTION));
        await(() -> server.calls.size() == 3);
        await(() -> ((TextView) activity.findViewById(R.id.tv_coins_value)).getText().toString().equals("385.0 P"));
        assertEquals(1, count(activity)); // the CPS tab, still selected, keeps its list
        tabs.getTabAt(0).select();
        // Back on the first tab, the reloaded list has 4 rows, the new campaign included.
        assertEquals(4, count(activity));

        activity.findViewById(R.id.iv_request).performClick();
        assertEquals(RequestActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ll_benefits_received).performClick();
        Intent benefits = shadowOf(app).getNextStartedActivity();
        assertEquals(BenefitsReceivedActivity.class.getName(), benefits.getComponent().getClassName());
        // The intent from the click must be enough on its own to create BenefitsReceivedActivity.
        assertNotNull(Robolectric.buildActivity(BenefitsReceivedActivity.class, benefits).setup().get());
    }

    @Test
    public void privacyPopupHoldsTheListUntilAgreed() throws Exception {
        NStation.getInstance().setPrivacyPopup(true);
        server.campaigns.add(campaign(1, "general", 1, 1500));

        NStationActivity activity = Robolectric.buildActivity(NStationActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Sleeping and idling gives any request time to reach the server; none may arrive while
        // the popup is unanswered.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.calls.isEmpty());

        privacy.findViewById(R.id.ns_tv_privacy_agree).performClick();
        await(() -> count(activity) == 1);
        // priceDecimal is not set in this test, so 1500 is shown grouped and without decimals.
        assertEquals("1,500 P", ((TextView) activity.findViewById(R.id.tv_coins_value)).getText().toString());
        // The agreement is kept in the "NStationSDK" preferences under PREFER_PRIVACY_AGREE.
        assertTrue(app.getSharedPreferences("NStationSDK", 0).getBoolean("PREFER_PRIVACY_AGREE", false));
    }

    @Test
    public void emptyOrRefusedListClosesTheOfferwall() throws Exception {
        NStation.getInstance().init(app, 11, 99, "user1"); // a key the server does not know
        NStationActivity activity = Robolectric.buildActivity(NStationActivity.class).setup().get();
        // Waits for the AlertDialog the screen raises once the server refuses the unknown key.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);

        androidx.appcompat.app.AlertDialog notice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the dialog's positive button finishes the activity, and the non-empty call log
        // shows the request reached the server first.
        assertTrue(activity.isFinishing());
        assertFalse(server.calls.isEmpty());
    }
}
