/*
 * Provides the public entry point to the pop overlay feature through a static singleton that
 * initialize() sets up. The singleton activates the pop control service, preloads feed content and
 * shows the pop or its feed. Activation runs as a chain: overlay permission first, then
 * notification permission, then a service start, and the listener hears back once the service
 * reports its start command over RxBus. The enabled state lives in the opt-in manager, and all Rx
 * subscriptions go into one shared CompositeDisposable. initialize() must run before getInstance()
 * or any static helper that reads the instance's config.
 */
package com.zenvitec.buzzad.benefit.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.utils.PlatformUtils;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ExtraShowPopParam;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.di.Injection;
import com.zenvitec.buzzad.benefit.pop.di.PopComponent;
import com.zenvitec.buzzad.benefit.pop.di.PopComponentProvider;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceOnStartCommandEvent;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopPermissionCompleteEvent;
import com.zenvitec.buzzad.benefit.pop.optin.BuzzAdPopOptInManager;
import com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity;
import com.zenvitec.buzzad.benefit.pop.permission.OverlayPermissionUseCase;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.receiver.BuzzAdPopSessionReadyReceiver;
import com.zenvitec.buzzad.benefit.pop.restart.StartServiceUseCase;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.lib.BuzzLog;
import com.zenvitec.lib.rxbus.RxBus;
import com.zenvitec.permission.GrantStatus;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Facade class. provide whole function to use BuzzAdPop.
 */
public class BuzzAdPop {
    public static final String TAG = "BuzzAdPop";

    public static final String PREF_KEY_SYSTEM_WINDOW_INSET_TOP = "buzzad-pop-system-window-inset-top";
    public static final String PREF_KEY_LAST_PREVIEW_TURN_ON_TIMESTAMP = "pop-handler-last-preview-turn-on-timestamp";

    /**
     * Holds every subscription made by subscribeActivation, requestPostNotificationAndStart and
     * startPopControlService. onServiceStartCommand clears it, which disposes all of them,
     * including those made by other activation calls.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @VisibleForTesting
    static BuzzAdPop instance;

    private final Context context;
    private final BuzzAdPopOptInManager optInManager;
    private final PopConfig config;
    private final PopEventTracker eventTracker;
    /**
     * Starts as the default theme and is replaced by setTheme. requestOverlayPermission reads its
     * pop name for the permission screen.
     */
    private BuzzAdPopTheme theme = BuzzAdPopTheme.getDefault();

    /**
     * Get instance of BuzzAdPop class.
     *
     * @return BuzzAdPop singleton instance.
     */
    @NonNull
    public static BuzzAdPop getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please set PopConfig in Application class");
        }
        return instance;
    }

    /**
     * Check whether the application has permission to show any overlay floating views.
     *
     * @param context Context.
     * @return When the permission is granted, return true, otherwise return false.
     */
    public static boolean hasPermission(@NonNull Context context) {
        return OverlayPermissionUseCase.hasPermission(context);
    }

    /**
     * Returns whether or not the given Service Class is running.
     * If SDK is disabled, it always returns false.
     *
     * @param context Context.
     * @return Return whether or not given Service Class is running.
     * @see BuzzAdPop#isPopEnabled()
     */
    public static boolean isPopControlServiceRunning(@NonNull Context context) {
        final PopConfig config = getInstance().config;
        // The opt-in manager is asked first; when it returns false, the service lookup is skipped
        // and false is returned even if the service process is still running.
        if (getInstance().optInManager.isPopEnabledAndHasPermission(context) && config != null) {
            // Matches the running service by the fully qualified class name that getName()
            // returns.
            return PlatformUtils.isServiceRunning(context, config.getPopControlServiceClass().getName());
        } else {
            return false;
        }
    }

    /**
     * Check whether the application has permission to show Pop(Overlay floating view).
     * If permission is not allowed, it will navigate the user to an activity which will guide user to grant permission .
     */
    public static void requestPermission(@NonNull Activity activity, int requestCode) {
        createOverlayPermissionUseCase().requestPermissionIfNeeded(activity, requestCode);
    }

    /**
     * Check whether the application has permission to show Pop(Overlay floating view).
     * If permission is not allowed, it will show a custom dialog that will guide user to grant permission.
     */
    public static void requestPermissionWithDialog(@NonNull Activity activity, @NonNull PopOverlayPermissionConfig config) {
        createOverlayPermissionUseCase().requestPermissionWithDialog(activity, config);
    }

    private static OverlayPermissionUseCase createOverlayPermissionUseCase() {
        // Builds a new tracker keyed by the configured unit id on each request instead of reusing
        // eventTracker. It goes through getInstance(), so calling it before initialize() throws.
        final PopConfig config = getInstance().config;
        final PopEventTracker tracker = new PopEventTracker(
                config.getUnitId(),
                new AttributeMapBuilderImpl()
        );
        return new OverlayPermissionUseCase(tracker);
    }

    /**
     * Constructor of BuzzAdPop class.
     *
     * @param context Context.
     * @param config  PopConfig.
     */
    @SuppressWarnings("unused")
    @Inject
    @VisibleForTesting
    BuzzAdPop(@NonNull final Context context,
              @NonNull final BuzzAdPopOptInManager optInManager,
              @NonNull final PopConfig config,
              @NonNull final PopEventTracker eventTracker) {
        this.context = context;
        this.optInManager = optInManager;
        this.eventTracker = eventTracker;
        this.config = config;
    }

    /**
     * Activate pop services.
     */
    public void activate(final PopActivateListener listener) {
        subscribeActivation(listener);
    }

    /**
     * Deactivate pop services by stopping the pop control service.
     * If the Pop SDK is enabled, it disable the Pop SDK after to stop services.
     *
     * @param context Context.
     */
    public void deactivate(@NonNull Context context) {
        // The service is stopped before the pop is disabled; stopService is called even when no
        // service is running.
        final Intent intent = createServiceIntent(context, this.config);
        context.stopService(intent);
        disablePopIfEnabled();
    }

    /**
     * Get BuzzAdPopTheme applied Pop Window.
     *
     * @return BuzzAdPopTheme
     */
    public BuzzAdPopTheme getTheme() {
        return this.theme;
    }

    /**
     * Returns whether the Pop SDK is currently enabled.
     *
     * @return When pop SDK is enabled, returns true otherwise returns false.
     */
    public boolean isPopEnabled() {
        return this.optInManager.isPopEnabled();
    }

    /**
     * Load the pop ad contents to show the more content using {@link #show()}.
     */
    public void load(final PopAdLoadListener listener) {
        // The component is looked up in the shared provider map on every call, so load needs the
        // pop provider to be registered.
        final FeedHandler feedHandler = getPopComponent(context, config.getUnitId()).feedHandler();
        feedHandler.preload(new FeedHandler.FeedPreloadListener() {
            @Override
            public void onPreloaded() {
                // Only the first article is cached, stored under the unit id with a null second
                // argument. If the feed has no article, nothing is stored, but the listener still
                // completes.
                final NativeArticle nativeArticle = feedHandler.getFirstNativeArticle();
                if (nativeArticle != null) {
                    Injection.getPopObjectsHolder().set(config.getUnitId(), null, nativeArticle);
                }

                listener.onComplete();
            }

            @Override
            public void onError(AdError error) {
                // The listener completes on every error. Only the already-preloading case is
                // logged; other errors pass without a log.
                if (error.getAdErrorType() == AdError.AdErrorType.WAITING_FOR_RESPONSE) {
                    BuzzLog.w(TAG, "Preload Error: Already preloading");
                }
                listener.onComplete();
            }
        });
    }

    /**
     * Apply theme settings based on BuzzAdPopTheme.
     *
     * @param theme BuzzAdPopTheme.
     */
    public void setTheme(BuzzAdPopTheme theme) {
        this.theme = theme;

        FeedConfig feedConfigFromBase = BuzzAdBenefitBase.getInstance().config.getUnitConfig(FeedConfig.class);
        // Apply the pop theme to the pop's feed only when its unit differs from the base feed unit
        if (feedConfigFromBase != null) {
            // For example, if the pop feed unit is A and the base feed unit is B, a default feed
            // theme takes this pop theme and is registered for A. If both are A, the base feed's
            // theme is left alone. Without a base FeedConfig, only the stored pop theme changes.
            if (!config.getFeedConfig().getUnitId().equals(feedConfigFromBase.getUnitId())) {
                BuzzAdFeedTheme feedTheme = BuzzAdFeedTheme.getDefault();
                feedTheme.apply(theme);
                FeedThemeManager.set(config.getFeedConfig().getUnitId(), feedTheme);
            }
        }
    }

    /**
     * Show the pop with the ad contents which can be loaded by using {@link #load(PopAdLoadListener)}.
     */
    public void show() {
        show(null);
    }

    /**
     * Shows the Feed WebView.
     */
    public void showFeed() {
        // The feed opens only after the full activation chain reports the service started;
        // activation failures are only logged.
        subscribeActivation(new PopActivateListener() {
            @Override
            public void onActivated() {
                enablePopIfNeeded();
                getPopComponent(context, config.getUnitId()).showPopUseCase().showPopAndOpenFeed();
            }

            @Override
            public void onActivationFailed(Throwable throwable) {
                BuzzLog.e(TAG, throwable);
            }
        });
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public static void initialize(
            @NonNull final Context context,
            @NonNull final PopConfig config) {
        // Runs before anything else reads the enabled flag, so a user who has only the old key
        // still has pop enabled.
        migratePreferences(context);
        final Context applicationContext = context.getApplicationContext();
        // Built with the application context, so the receiver is not tied to the lifetime of the
        // caller's context.
        final BuzzAdPopSessionReadyReceiver sessionReadyReceiver = new BuzzAdPopSessionReadyReceiver(
                applicationContext,
                config.getUnitId(),
                BuzzAdBenefitBase.getInstance().getCore().getUserProfile()
        );
        sessionReadyReceiver.register();

        PopComponent popComponent = getPopComponent(context, config.getUnitId());
        BuzzAdPopInternal.setComponent(popComponent);
        instance = popComponent.buzzAdPop();

        final StartServiceUseCase startServiceUseCase = new StartServiceUseCase();
        // Starts the service during initialization with true, whereas startPopControlService
        // passes false.
        startServiceUseCase.execute(context, true);
    }

    private void updateCustomPreview(Context context) {
        // Runs after each show(): the use case resets its frequency-capping count when it judges
        // that due, then refreshes its config.
        CustomPreviewMessageUseCase useCase = getPopComponent(context, config.getUnitId()).customPreviewMessageUseCase();
        useCase.resetFrequencyCappingCountIfNeeded();
        useCase.updateConfig();
    }

    public void show(@Nullable final ExtraShowPopParam popParam) {
        subscribeActivation(new PopActivateListener() {
            @Override
            public void onActivated() {
                enablePopIfNeeded();

                // Each show gets a fresh random UUID wrapped in a ParcelUuid. The purpose unit id
                // is null when no extra param is given.
                final EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP,
                        popParam != null ? popParam.getPurposeUnitId() : null,
                        new ParcelUuid(UUID.randomUUID()));

                getPopComponent(context, config.getUnitId()).showPopUseCase()
                        .showPop(new ShowPopParam(null, entryPoint, popParam));

                updateCustomPreview(context);
            }

            @Override
            public void onActivationFailed(Throwable throwable) {
                BuzzLog.e(TAG, throwable);
            }
        });
    }

    void disablePopIfEnabled() {
        // DISABLE is tracked only on an actual state change, so repeated calls record a single
        // event.
        if (optInManager.isPopEnabled()) {
            optInManager.disablePop();
            eventTracker.trackEvent(PopEventTracker.EventType.DISABLE, PopEventTracker.EventName.POP);
        }
    }

    @VisibleForTesting
    Intent createServiceIntent(@NonNull Context context, @NonNull PopConfig config) {
        return new Intent(context, config.getPopControlServiceClass());
    }

    Single<Boolean> requestOverlayPermission(Context context) {
        // The Single completes with true at once when permission is already granted, or on API
        // levels below M, where no permission screen is launched.
        if (!BuzzAdPop.hasPermission(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                context.startActivity(BuzzPermissionActivity.getIntent(context, this.config.getUnitId(), this.theme.getPopName()));
                // Emits the grant flag of the first PopPermissionCompleteEvent on the main thread.
                // If the bus completes before any event arrives, firstOrError fails the Single,
                // and subscribeActivation routes that failure to notifyActivationFailed.
                return RxBus.INSTANCE.register(PopPermissionCompleteEvent.class)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(PopPermissionCompleteEvent::isGrant)
                        .firstOrError();
            }
        }

        return Single.just(true);
    }

    private void enablePopIfNeeded() {
        if (!optInManager.isPopEnabled()) {
            optInManager.enablePop();
            eventTracker.trackEvent(PopEventTracker.EventType.ENABLE, PopEventTracker.EventName.POP);
        }
    }

    private static PopComponent getPopComponent(Context context, String unitId) {
        // Reads the provider registered under the pop key in the shared injection map and casts
        // it, so that entry must be a PopComponentProvider.
        PopComponentProvider provider = (PopComponentProvider) com.zenvitec.dagger.base.Injection.INSTANCE
                .getProviderMap()
                .get("BuzzAdBenefit-pop");

        if (provider == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }

        return provider.getPopComponent(context, unitId);
    }

    private void startPopControlService(final PopActivateListener listener) throws Exception {
        // When the service already counts as running, the listener is told at once and no start
        // event is awaited.
        if (isPopControlServiceRunning(context)) {
            listener.onActivated();
        } else {
            // Subscribes to the start-command event before the service is started, so the event
            // posted by the new service is not missed.
            final Disposable disposable = RxBus.INSTANCE.register(PopControlServiceOnStartCommandEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> onServiceStartCommand(listener, event), throwable -> logError(throwable));

            disposables.add(disposable);

            // Pop is enabled before the service starts; if the start is reported as failed,
            // onServiceStartCommand disables it again.
            enablePopIfNeeded();

            final StartServiceUseCase startServiceUseCase = new StartServiceUseCase();
            startServiceUseCase.execute(context, false);

        }
    }

    @VisibleForTesting
    void subscribeActivation(final PopActivateListener listener) {
        // First step of the chain: a grant continues to the notification request, a denial reports
        // failure, and an error from the permission Single goes to notifyActivationFailed.
        final Disposable disposable = requestOverlayPermission(context)
                .subscribe(granted -> requestPostNotificationAndStart(listener, granted), throwable -> notifyActivationFailed(listener, throwable));

        disposables.add(disposable);
    }

    private static void logError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, throwable);
    }

    private static void notifyActivationFailed(PopActivateListener listener, final Throwable throwable) throws Exception {
        // The incoming throwable is dropped; listeners always receive a new Throwable with the
        // same fixed message.
        listener.onActivationFailed(new Throwable("Pop service cannot start"));
    }

    /*
    Migrates preferences from the previous key, "enabled-pop-unit", to the new one, "enabled-pop".
     */
    private static void migratePreferences(Context context) {
        final DataStore preferenceStore = new PreferenceStore(context,
                BuzzAdBenefitBase.getInstance().getCore().getAppId());

        // Both values are read as strings, and only whether each is null matters. Any stored old
        // value turns the new key on when the new key is absent. The old key is never removed, so
        // once the new key exists the check does nothing.
        final String oldValue = preferenceStore.get("enabled-pop-unit", String.class);
        final String newValue = preferenceStore.get("enabled-pop", String.class);

        // If exist only old preference, new preference key will be set as true
        if (oldValue != null && newValue == null) {
            preferenceStore.set("enabled-pop", true);
        }
    }

    private void requestPostNotificationAndStart(PopActivateListener listener, Boolean granted) throws Exception {
        if (granted) {
            // The request is made with false. Because the service start hangs on doAfterTerminate,
            // it runs whether the request succeeds or fails, and only after the status or error
            // handler has run.
            final Disposable postNotificationDisposable = BuzzAdBenefitBase.getInstance()
                    .postNotificationPermissionHelper
                    .requestPostNotificationPermissionIfNeeded(false)
                    .doAfterTerminate(() -> startPopControlService(listener))
                    .subscribe(grantStatus -> handlePostNotificationStatus(grantStatus), throwable -> logPostNotificationError(throwable));

            disposables.add(postNotificationDisposable);
        } else {
            // A denied overlay permission ends activation here, before the notification request or
            // the service start.
            listener.onActivationFailed(new Throwable("Pop service cannot start"));
        }
    }

    private static void handlePostNotificationStatus(GrantStatus grantStatus) throws Exception {
    }

    private void onServiceStartCommand(PopActivateListener listener, PopControlServiceOnStartCommandEvent event) throws Exception {
        // Clearing disposes this event subscription along with every other one in the shared set,
        // so later start events are ignored until a new activation subscribes again.
        disposables.clear();
        if (event.isStarted()) {
            listener.onActivated();
        } else {
            // A failed start disables the pop again, undoing the enable done in
            // startPopControlService, before the listener hears of the failure.
            disablePopIfEnabled();
            listener.onActivationFailed(new Throwable("Pop service cannot start"));
        }
    }

    private static void logPostNotificationError(Throwable throwable) throws Exception {
        BuzzLog.e(TAG, "requestPostNotificationPermissionIfNeeded error : " + throwable);
    }

    /**
     * Receives the outcome of an activation attempt; on every failure path in this class,
     * onActivationFailed gets a new Throwable with a fixed message rather than the underlying
     * cause.
     */
    public interface PopActivateListener {
        void onActivated();

        void onActivationFailed(Throwable throwable);
    }
}
