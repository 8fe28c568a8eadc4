package com.zenvitec.buzzad.benefit.presentation.feed.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class FeedToolbarTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A roulette with the given availability and ticket count. */
    static SdkFeedGame roulette(boolean available, int tickets) {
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

    static FeedToolbarMenuFactory menuFactory(SdkFeedGame roulette) {
        return new FeedToolbarMenuFactory(new RouletteGetNotificationCountUseCase(roulette),
                new SettingsGetNotificationCountUseCase(), new InquiryGetNotificationCountUseCase());
    }

    /** The roulette menu counts the roulette's tickets; the settings and inquiry menus are plain icons with no badge. */
    @Test
    public void menuFactory() {
        FeedToolbarMenuFactory factory = menuFactory(roulette(true, 4));
        ToolbarMenu rouletteMenu = factory.create(activity, MenuType.ROULETTE);
        rouletteMenu.updateNotificationBadge();
        NumberNotificationMenuLayout rouletteLayout = (NumberNotificationMenuLayout) rouletteMenu.getLayout();
        assertEquals("4", rouletteLayout.getCountNotificationBadge().getText().toString());
        assertEquals(View.VISIBLE, rouletteLayout.getCountNotificationBadgeLayout().getVisibility());

        for (MenuType type : new MenuType[] {MenuType.SETTINGS, MenuType.INQUIRY}) {
            ToolbarMenu menu = factory.create(activity, type);
            menu.updateNotificationBadge();
            assertTrue(menu.getLayout() instanceof DefaultMenuLayout);
        }
    }
}
