/*
 * Tests AdpopcornFunction as ActionScript would call it: a method name followed by its arguments.
 * The call helper wraps each argument as an FREObject and expects a null return. It then turns the
 * status events the FREContext collected into "code:level" strings. One test sets a user id and a
 * listener before opening and loading ads. Another checks SDK failures and calls that are not
 * accepted. The third earns rewards through Adpopcorn and reads them back one event each.
 */
package com.igaworks.adpopcorn.plugin.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.igaworks.adpopcorn.Adpopcorn;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdpopcornFunctionTest {

    /**
     * JUnit makes a new test object for each test, so each test gets its own function.
     */
    private final AdpopcornFunction function = new AdpopcornFunction();
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        // Each test gets a new activity and a new context, so status events from one test never
        // reach another.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new FREContext(activity);
    }

    /** What ActionScript does: call the extension's function with the method name and arguments. */
    private List<String> call(Object... args) {
        FREObject[] objects = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) {
            // Booleans and Integers get their own FREObject kinds; any other argument type fails
            // the String cast.
            objects[i] = args[i] instanceof Boolean ? FREObject.newObject((Boolean) args[i])
                    : args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
                    : FREObject.newObject((String) args[i]);
        }
        // Every call made through this helper must return null, so results come back only as
        // status events.
        assertNull(function.call(context, objects));
        List<String> events = new ArrayList<>();
        // Events are taken, not copied, so each call sees only its own; for example, code
        // OnLoadVideoAdFailure and level "no user id" give "OnLoadVideoAdFailure:no user id".
        for (String[] event : context.takeStatusEvents()) {
            events.add(event[0] + ":" + event[1]);
        }
        return events;
    }

    @Test
    public void dispatchesToTheSdkAndRelaysItsCallbacksAsStatusEvents() {
        // Setters and listener registration send no events.
        assertEquals(List.of(), call("setUserId", "user-1"));
        assertEquals(List.of(), call("setSensorLandscapeEnable", true));
        assertEquals(List.of(), call("setEventListener"));
        // With a user id and the event listener set, each open reports its close, and each show
        // reports success and then close.
        assertEquals(List.of("OnClosedOfferWallPage:"), call("openOfferwall"));
        assertEquals(List.of("OnClosedOfferWallPage:"), call("openFeedOfferWall"));
        assertEquals(List.of("OnLoadVideoAdSuccess:"), call("loadVideoAd"));
        assertEquals(List.of("OnShowVideoAdSuccess:", "OnVideoAdClose:"), call("showVideoAd"));
        assertEquals(List.of("OnLoadPopupAdSuccess:"), call("loadPopupAd"));
        assertEquals(List.of("OnShowPopupAdSuccess:", "OnPopupAdClose:"), call("showPopupAd"));
        assertEquals(List.of(), call("checkRequiredPermission"));
    }

    @Test
    public void sdkFailuresCarryTheirMessageAndBadCallsAreSwallowed() {
        // No setUserId in this test, so loads fail with the SDK's message as the level, and shows
        // fail because nothing was loaded.
        assertEquals(List.of("OnLoadVideoAdFailure:no user id"), call("loadVideoAd"));
        assertEquals(List.of("OnShowVideoAdFailure:no video ad loaded"), call("showVideoAd"));
        assertEquals(List.of("OnLoadPopupAdFailure:no user id"), call("loadPopupAd"));
        assertEquals(List.of("OnShowPopupAdFailure:no popup ad loaded"), call("showPopupAd"));

        // an unknown name, a missing argument and an argument of the wrong type do nothing
        assertEquals(List.of(), call("noSuchMethod"));
        assertEquals(List.of(), call("setUserId"));
        assertEquals(List.of(), call("setExceptionPermissionList", "all"));
        call("setEventListener");
        // Without a user id, openOfferwall reports nothing even with the listener set, unlike in
        // the first test.
        assertEquals(List.of(), call("openOfferwall"));
    }

    @Test
    public void rewardCallsSendOneEventPerRewardAndTheGivenResult() throws Exception {
        call("setClientRewardCallbackListener");
        // With nothing earned yet, the pending query sends no events.
        assertEquals(List.of(), call("getClientPendingRewardItems"));

        Adpopcorn.earnReward(activity, new APClientRewardItem("c1", "Quiz", 30, "cv1", "rk1"));
        Adpopcorn.earnReward(activity, new APClientRewardItem("c2", "Install", 50, "cv2", "rk2"));
        // Two earned rewards give two onGetRewardInfo events in the order they were earned; the
        // second carries c2's fields as JSON.
        List<String> events = call("getClientPendingRewardItems");
        assertEquals(2, events.size());
        assertTrue(events.get(1).startsWith("onGetRewardInfo:"));
        JSONObject reward = new JSONObject(events.get(1).substring("onGetRewardInfo:".length()));
        assertEquals("c2", reward.getString("campaignkey"));
        assertEquals("Install", reward.getString("campaignname"));
        assertEquals(50, reward.getInt("quantity"));
        assertEquals("cv2", reward.getString("cv"));
        assertEquals("rk2", reward.getString("rewardkey"));

        // The result event joins the reward key and the result with a slash; afterwards one of the
        // two items is still pending.
        assertEquals(List.of("onDidGiveRewardItemResult:rk1/false"), call("didGiveRewardItem", "c1", "rk1"));
        assertEquals(1, call("getClientPendingRewardItems").size());

        events = call("getEarnableTotalRewardInfo");
        assertEquals(1, events.size());
        // One total event, whose JSON reports queryResult false and a totalCount of 0.
        JSONObject total = new JSONObject(events.get(0).substring("OnEarnableTotalRewardInfo:".length()));
        assertEquals(false, total.getBoolean("queryResult"));
        assertEquals(0, total.getInt("totalCount"));
    }
}
