/*
 * Tests the feed toolbar's menus and also hosts helpers the other feed tests call statically.
 * startSdk resets and re-initialises the SDK, signIn gives the current profile a user id, and
 * await polls a condition while draining the main looper. toolbarMenus wires a toolbar holder with
 * a stub roulette and menu factory, then checks when the roulette menu appears and which menu
 * types taps report. menuFactory checks the layout each menu type gets and the roulette badge
 * count.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.DefaultMenuLayout;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.NumberNotificationMenuLayout;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.lib.config.data.ConfigMetadataMemorySource;
import com.zenvitec.server.AdServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class FeedToolbarTest {
    /**
     * Built at construction, before setUp runs, so startSdk gets an activity; startSdk itself uses
     * only its application context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private AdServiceServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServiceServer().pointAll();
        startSdk(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A fresh SDK for the process, as the app's BuzzAd.kt inits it. */
    public static void startSdk(Context context) throws Exception {
        startSdk(context, new BuzzAdBenefitConfig.Builder(context.getApplicationContext()).build());
    }

    /**
     * Both singleton fields are cleared first, the private one through reflection with a null
     * receiver because it is static, along with the in-memory config metadata. Only then is init
     * called, so each test starts without an earlier test's instance or remote config.
     */
    public static void startSdk(Context context, BuzzAdBenefitConfig config) throws Exception {
        Field instance = BuzzAdBenefit.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BuzzAdBenefitBase.instance = null;
        ConfigMetadataMemorySource.Companion.clear(); // the process's remote config updates
        BuzzAdBenefit.init(context.getApplicationContext(), config);
    }

    /** The app's user, as the app's BuzzAd.kt sets it (an anonymous user's ad tap asks the external login first). */
    public static void signIn() {
        BuzzAdBenefit.setUserProfile(new com.zenvitec.buzzad.benefit.core.models.UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user").build());
    }

    /**
     * Polls at most 3000 times with a 10 ms sleep and a main-looper idle on each pass, about 30
     * seconds in all; the idle lets work posted to the main thread, such as view updates, run
     * between checks. The condition is read once more at the end, so one that turns true on the
     * last pass still passes.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The toolbar's roulette menu shows once the roulette is available and the privacy policy accepted; a tap reports its menu. */
    @Test
    public void toolbarMenus() throws Exception {
        // The holder's menu factory and its roulette are each given an available roulette holding
        // 2 tickets.
        DefaultFeedToolbarHolder holder = new DefaultFeedToolbarHolder();
        holder.setToolbarMenuFactory(menuFactory(roulette(true, 2)));
        holder.setRoulette(roulette(true, 2));
        List<MenuType> clicks = new ArrayList<>();
        holder.setToolbarMenuClickListener(clicks::add);
        FeedToolbar toolbar = (FeedToolbar) holder.getView(activity, "unit");
        ViewGroup menus = toolbar.findViewById(com.zenvitec.buzzad.benefit.presentation.feed.R.id.toolbarRightMenuLayout);
        View rouletteMenu = menus.getChildAt(0);
        // Two menus: the roulette first and the settings menu second.
        assertEquals(2, menus.getChildCount());

        // Without consent the roulette menu must stay gone; await cannot wait for something not to
        // happen, so a fixed sleep and an idle give work started by onFeedInit time to land before
        // the check.
        holder.onFeedInit(activity);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, rouletteMenu.getVisibility());

        // With consent granted, a second onFeedInit makes the roulette menu visible.
        BuzzAdBenefit.getPrivacyPolicyManager().grantConsent();
        holder.onFeedInit(activity);
        await(() -> rouletteMenu.getVisibility() == View.VISIBLE);
        // Settings is tapped before the roulette, and the listener records taps in order, so the
        // list reads SETTINGS then ROULETTE.
        menus.getChildAt(1).performClick();
        rouletteMenu.performClick();
        assertEquals(List.of(MenuType.SETTINGS, MenuType.ROULETTE), clicks);
    }

    /** A roulette with the given availability and ticket count. */
    static SdkFeedGame roulette(boolean available, int tickets) {
        // Every answer is fixed: the profile counts as set and the game as integrated, launch
        // succeeds, start, init and the setters do nothing, and the notification count is the
        // ticket count given.
        return new SdkFeedGame() {
            @Override public boolean isAvailable() { return available; }
            @Override public boolean isProfileSet() { return true; }
            @Override public void start(Activity activity, FeedGameStartListener listener) { }
            @Override public Single<Boolean> launch(Context context) { return Single.just(true); }
            @Override public Single<Integer> getNotificationCount() { return Single.just(tickets); }
            @Override public boolean isIntegrated() { return true; }
            @Override public void init(Application application, String appId) { }
            @Override public void setProfile(ExternalProfile externalProfile, String adid) { }
            @Override public void setZenvitecEnabled(boolean isEnabled) { }
        };
    }

    /**
     * Of the three notification-count use cases, only the roulette one is given the game to read
     * from.
     */
    static FeedToolbarMenuFactory menuFactory(SdkFeedGame roulette) {
        return new FeedToolbarMenuFactory(new RouletteGetNotificationCountUseCase(roulette),
                new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
    }

    /** The roulette menu counts the roulette's tickets; the settings and inquiry menus are plain icons with no badge. */
    @Test
    public void menuFactory() {
        FeedToolbarMenuFactory factory = menuFactory(roulette(true, 4));
        ToolbarMenu rouletteMenu = factory.create(activity, MenuType.ROULETTE);
        // After updateNotificationBadge, the badge shows 4, the ticket count, and its layout is
        // visible.
        rouletteMenu.updateNotificationBadge();
        NumberNotificationMenuLayout rouletteLayout = (NumberNotificationMenuLayout) rouletteMenu.getLayout();
        assertEquals("4", rouletteLayout.getCountNotificationBadge().getText().toString());
        assertEquals(View.VISIBLE, rouletteLayout.getCountNotificationBadgeLayout().getVisibility());

        // Settings and inquiry menus keep the default layout, with no number badge, even after a
        // badge update.
        for (MenuType type : new MenuType[] {MenuType.SETTINGS, MenuType.INQUIRY}) {
            ToolbarMenu menu = factory.create(activity, type);
            menu.updateNotificationBadge();
            assertTrue(menu.getLayout() instanceof DefaultMenuLayout);
        }
    }
}
