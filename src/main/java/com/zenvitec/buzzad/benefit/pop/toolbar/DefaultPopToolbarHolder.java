/*
 * Builds the default toolbar for the POP feed and routes its menu buttons to screens and the feed
 * game. Setters store the potto and pedometer flags, the feed game, feed config, event tracker and
 * session. getView() then creates a new PopToolbar and adds pedometer, potto, roulette and
 * settings buttons in that order, reading the two flags only at that moment. The roulette button
 * starts hidden. onFeedInit() asks the feed game asynchronously whether roulette is available and
 * shows or hides the button on the main thread. Click handlers log through the optional tracker,
 * then launch screens via PopNavigator, and the badge methods update the stored button views.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.ContextCompat;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailabilityListener;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.RouletteAvailableTicketCountListener;
import com.zenvitec.lib.BuzzLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DefaultPopToolbarHolder implements PopToolbarHolder {
    /**
     * Null until getView() runs; every add*MenuItemView method throws IllegalStateException while
     * it is null.
     */
    protected PopToolbar toolbar;

    /**
     * Stays null when potto is hidden; the badge methods then log and return.
     */
    private PopMenuImageView pottoMenuItem;
    private PopMenuImageView rouletteMenuItem;
    private PopMenuImageView pedometerMenuItem;
    private boolean pottoVisible;
    private PopNavigator navigator = new PopNavigator();
    private SdkFeedGame feedGame;
    /**
     * Null until setFeedConfig(); passed as-is to the settings screen.
     */
    private FeedConfig feedConfig;
    private boolean pedometerVisible;
    private PopEventTracker eventTracker;
    private PopEventSession eventSession;

    @Override
    public View getView(final Activity activity, @NonNull String unitId) {
        // A new toolbar is created on every call, and the menu item fields are overwritten to
        // point at the new buttons.
        toolbar = new PopToolbar(activity);
        toolbar.setTitle("Newsfeed");
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.bz_background_base));

        // Buttons are added in this order, which fixes their sequence among the right-side
        // buttons; the inquiry button is not added by default.
        addPedometerMenuItemView(activity);
        addPottoMenuItemView(activity);
        addRouletteMenuItemView(activity);
        addSettingsMenuItemView(activity);
        return toolbar;
    }

    @Override
    public void onTotalRewardUpdated(int totalReward) {
    }

    @Override
    public void onFeedInit(final Activity activity) {
        // Null before getView(), in which case nothing happens; with no feed game set, the check
        // does nothing and the button stays hidden.
        if (rouletteMenuItem != null) {
            checkRouletteAvailability(activity, new RouletteAvailabilityListener() {
                @Override
                public void onAvailable() {
                    rouletteMenuItem.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNotAvailable() {
                    rouletteMenuItem.setVisibility(View.GONE);
                }
            });
        }
    }

    protected void addSettingsMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        }

        PopMenuImageView settingsMenuItemView = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuType.Settings, activity);
        settingsMenuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings(activity);
            }
        });
        toolbar.addRightMenuButton(settingsMenuItemView);
    }

    protected void addRouletteMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }

        // Hidden until onFeedInit's availability check reports it available.
        rouletteMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuType.Roulette, activity);
        rouletteMenuItem.setVisibility(View.GONE);
        rouletteMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoulette(activity);
                // Tracking is optional and only happens after the roulette has been started.
                if (eventTracker != null) {
                    eventTracker.trackEvent(PopEventTracker.EventType.SHOW, PopEventTracker.EventName.ROULETTE);
                }
            }
        });
        toolbar.addRightMenuButton(rouletteMenuItem);
    }

    protected void addInquiryMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("CustomPopToolbarHolder should implement it's own MenuItemView");
        }

        PopMenuImageView inquiryMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuType.Inquiry, activity);
        inquiryMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInquiry(activity);
            }
        });
        toolbar.addRightMenuButton(inquiryMenuItem);
    }

    /**
     * Deprecated overloads ignore the passed unit id; the id now always comes from getUnitId().
     */
    @Deprecated
    protected void addInquiryMenuItemView(final Activity activity, @NonNull String unitId) {
        addInquiryMenuItemView(activity);
    }

    protected String getUnitId() {
        // Falls back to an empty string when no PopConfig is registered, so the navigator receives
        // "" rather than null.
        PopConfig config = BuzzAdBenefitBase.getInstance().config.getUnitConfig(PopConfig.class);
        return config != null ? config.getUnitId() : "";
    }


    @Deprecated
    protected void addPottoMenuItemView(final Activity activity, @NonNull String unitId) {
        addPottoMenuItemView(activity);
    }

    protected void addPottoMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }

        // The flag is read only while building, so calling setShouldShowPotto() after getView()
        // does not change the current toolbar.
        if (!shouldShowPotto()) {
            BuzzLog.i("DefaultPopToolbarHolder", "Potto menu item is not visible");
            return;
        }

        pottoMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuType.Potto, activity);
        pottoMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPotto(activity);
            }
        });
        toolbar.addRightMenuButton(pottoMenuItem);
    }

    @Deprecated
    protected void addSettingsMenuItemView(final Activity activity, @NonNull String unitId) {
        addSettingsMenuItemView(activity);
    }

    protected void addPedometerMenuItemView(final Activity activity) {
        if (toolbar == null) {
            throw new IllegalStateException("Custom PopToolbarHolder should implement it's own MenuItemView");
        }

        // Same rule as potto: the flag must be set before getView().
        if (!shouldShowPedometer()) {
            BuzzLog.i("DefaultPopToolbarHolder", "Pedometer menu item is not visible");
            return;
        }

        pedometerMenuItem = toolbar.buildDefaultMenuItemView(PopToolbar.DefaultMenuType.Pedometer, activity);
        pedometerMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPedometer(activity);
            }
        });
        toolbar.addRightMenuButton(pedometerMenuItem);
    }

    protected boolean shouldShowPotto() {
        return pottoVisible;
    }

    protected boolean shouldShowPedometer() {
        return pedometerVisible;
    }

    /**
     * True only when a feed game is set and reports itself available.
     */
    protected boolean shouldShowRoulette() {
        return feedGame != null && feedGame.isAvailable();
    }

    @Deprecated
    public void showSettings(Context context, @NonNull String unitId) {
        showSettings(context);
    }

    public void showSettings(Context context) {
        // feedConfig may still be null if setFeedConfig() was never called.
        navigator.launchSettings(context, getUnitId(), feedConfig);
    }


    @Deprecated
    public void showInquiry(Context context, @NonNull String unitId) {
        showInquiry(context);
    }

    public void showInquiry(Context context) {
        navigator.launchInquiry(context, getUnitId());
    }

    @Deprecated
    public void showPotto(Activity activity, @NonNull String unitId) {
        showPotto(activity);
    }

    public void showPotto(Activity activity) {
        // The click is logged before navigating; eventSession may be null if it was never set.
        if (eventTracker != null) {
            eventTracker.trackEvent(
                    PopEventTracker.EventType.FEED_CLICK,
                    PopEventTracker.EventName.POTTO,
                    eventTracker.buildSessionAttributeMap(eventSession));
        }

        navigator.launchPotto(activity, getUnitId(), eventSession);
    }

    public void showRoulette(Activity activity) {
        // Does nothing when no feed game is set.
        if (feedGame != null) {
            feedGame.start(activity, null);
        }
    }

    public void showPedometer(Activity activity) {
        if (eventTracker != null) {
            eventTracker.trackEvent(
                    PopEventTracker.EventType.FEED_CLICK,
                    PopEventTracker.EventName.PEDOMETER,
                    eventTracker.buildSessionAttributeMap(eventSession));
        }

        navigator.launchPedometer(activity, eventSession);
    }

    @Override
    public void setNotificationBadgeVisibility(PopMenuItemType type, boolean visible) {
        // Only the Potto and Pedometer types map to a button here; any other type, or a button
        // that was never built, leaves menuItem null.
        PopMenuImageView menuItem = null;
        if (type == PopMenuItemType.Potto) {
            menuItem = pottoMenuItem;
        } else if (type == PopMenuItemType.Pedometer) {
            menuItem = pedometerMenuItem;
        }

        if (menuItem == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }

        if (visible) {
            menuItem.showNotificationBadge();
        } else {
            menuItem.hideNotificationBadge();
        }
    }

    @Override
    public void setCountNotificationBadgeVisibility(@NonNull PopMenuItemType type, int count) {
        PopMenuImageView menuItem = null;
        // Only Roulette takes a count badge; every other type falls through to the log line.
        if (type == PopMenuItemType.Roulette) {
            menuItem = rouletteMenuItem;
        }

        if (menuItem == null) {
            BuzzLog.i("DefaultPopToolbarHolder", "NotificationDot only works with PopMenuItemView");
            return;
        }

        // For example, count 3 shows a badge with 3, while 0 or any negative value hides it.
        if (count > 0) {
            menuItem.showCountNotificationBadge(count);
        } else {
            menuItem.hideCountNotificationBadge();
        }
    }

    /**
     * Must be called before getView() to have any effect.
     */
    public void setShouldShowPotto(boolean visible) {
        this.pottoVisible = visible;
    }

    public void setShouldShowPedometer(boolean visible) {
        this.pedometerVisible = visible;
    }

    /**
     * Setting null disables roulette: the availability check, ticket count and click all become
     * no-ops.
     */
    public void setRoulette(SdkFeedGame feedGame) {
        this.feedGame = feedGame;
    }

    @SuppressLint("CheckResult")
    public void checkRouletteAvailability(@NonNull Context context, @NonNull final RouletteAvailabilityListener listener) {
        if (feedGame != null) {
            // launch() runs on an io thread and its result is delivered on the main thread, so
            // listeners can change view visibility. The returned Disposable is not stored, which
            // is why the CheckResult lint warning is suppressed.
            feedGame.launch(context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        onRouletteAvailabilityResult(listener, result);
                    }, (throwable) -> {
                        onRouletteAvailabilityError(listener, throwable);
                    });
        }
    }

    private void onRouletteAvailabilityResult(final RouletteAvailabilityListener listener, Boolean result) throws Exception {
        // All three conditions must hold; for example, a true launch result with the privacy
        // policy not accepted still calls onNotAvailable().
        if (result && feedGame.isAvailable() && isPrivacyPolicyAccepted()) {
            listener.onAvailable();
        } else {
            listener.onNotAvailable();
        }
    }

    @VisibleForTesting
    public boolean isPrivacyPolicyAccepted() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().privacyPolicyUseCase().isAccepted();
    }

    /**
     * Any error from launch() is treated as "not available", so the roulette button ends up
     * hidden.
     */
    private static void onRouletteAvailabilityError(final RouletteAvailabilityListener listener, Throwable throwable) throws Exception {
        listener.onNotAvailable();
    }

    @SuppressLint("CheckResult")
    public void getAvailableRouletteTicketCount(@NonNull final RouletteAvailableTicketCountListener listener) {
        // With no feed game set, the listener is never called at all.
        if (feedGame != null) {
            feedGame.getNotificationCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result) -> {
                        onTicketCountResult(listener, result);
                    }, (throwable) -> {
                        onTicketCountError(listener, throwable);
                    });
        }
    }

    private static void onTicketCountError(RouletteAvailableTicketCountListener listener, Throwable throwable) throws Exception {
        // A failed fetch is reported as zero tickets, which the badge logic above turns into a
        // hidden badge.
        listener.onCountFetched(0);
    }

    private static void onTicketCountResult(RouletteAvailableTicketCountListener listener, Integer result) throws Exception {
        listener.onCountFetched(result);
    }

    public void setFeedConfig(FeedConfig feedConfig) {
        this.feedConfig = feedConfig;
    }

    /**
     * Optional; when it is null, clicks still navigate but nothing is logged.
     */
    public void setPopEventTracker(PopEventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    /**
     * Passed both to the tracker's attribute map and to the potto and pedometer screens when they
     * are launched.
     */
    public void setPopEventSession(PopEventSession eventSession) {
        this.eventSession = eventSession;
    }
}
