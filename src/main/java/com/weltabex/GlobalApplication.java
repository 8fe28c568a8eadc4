/*
 * Process-wide Application that sets up crash reporting, preferences, package info, the image
 * loader, the codec check, ads and analytics in onCreate, then serves the rest of the app through
 * static state and helpers. onCreate must publish staticContext and instance before its init
 * steps, because those steps and most static helpers read them. Cached settings sit in static
 * fields with sentinel defaults from the static block: their getters load the stored preference on
 * first use, and their setters write the preference and the field together. Log requests go out
 * through RequestTask or the big log service, and background work goes to a small thread pool.
 */
package com.weltabex;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.inmobi.sdk.InMobiSdk;
import com.weltabex.analytics.AppInitializer;
import com.weltabex.cache.MemoryCache;
import com.weltabex.codec.CheckExistExternalCodec;
import com.weltabex.common.IntentAction;
import com.weltabex.common.IntentPackage;
import com.weltabex.common.IntentParams;
import com.weltabex.model.InmobiBannerAdMMEntry;
import com.weltabex.network.RequestTask;
import com.weltabex.tvbox.TvBoxSetupCallbacks;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.utils.NetworkStateUtil;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.Settings2;
import com.weltabex.settings.SystemInfo;
import com.weltabex.common.logging.AppLogger;

import java.io.File;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalApplication extends Application implements PlaybackService.Client.ServiceStateListener,
        androidx.work.Configuration.Provider {
    /**
     * Set to this in onCreate. runOnPool, removeFromPool and getAppResources dereference it, and
     * getAppContext returns it, so before the application is created they throw or return null.
     */
    public static GlobalApplication instance;
    /**
     * The thread onCreate ran on; runOnUiThread compares the caller's thread with it to choose
     * between running the action inline and posting it.
     */
    private static Thread mainThread;
    /**
     * Created in onCreate with the no-argument constructor, so it is bound to the looper of the
     * thread onCreate runs on, which is the main thread.
     */
    private static Handler mainHandler;
    /**
     * Serves runOnPool, runBackground and removeFromPool; there is one pool per application
     * object.
     */
    private ThreadPoolExecutor backgroundPool;
    /**
     * Set at the end of initDataInfo; hasFullAccess returns true whenever it is set, whatever the
     * stored premium flag holds.
     */
    private static boolean showAds;
    /**
     * Set by initDataInfo from the installed package and stored in preferences; getVersionCode
     * reads packageInfo instead.
     */
    public static int versionCode;
    private static Tracker tracker;
    /** Google Analytics v2's tracker, which the older screens send their events and views to. */
    public static EasyTracker mEasyTracker;
    /** The subtitle font (MainActivity copies it from the assets): its path, name and the size of a whole copy. */
    public static String fontPath;
    public static String fontName;
    public static long fontFileSize;
    /** The bound big log service (MainActivity binds it while it runs). */
    public static com.weltabex.service.biglog.IBigLogService bigLogService;
    /** The ACTION_GET_CONTENT request the file list answers in picker mode. */
    private Intent fileAttachIntent;
    /**
     * Filled by initPackageInfo with activity entries; until then getVersionName and
     * getVersionCode fall back to v0.0.0 and 0.
     */
    private static PackageInfo packageInfo;
    /**
     * Built once by getUserAgent and reused while it is not blank.
     */
    private static String userAgent;
    public static String authToken;
    public static String userEmail;
    /**
     * Left null by the static block; getDeviceInfo fills it on its first call.
     */
    private static String deviceInfo;
    public static String reservedText;
    public static String uniqueKey;
    public static String userId;
    public static String sessionToken;
    public static long installTimestamp;
    /**
     * The application context, set early in onCreate; initDataInfo, initCodec, getCountryCode and
     * release read it directly, so they need onCreate to have run.
     */
    private static Context staticContext;
    public static InterstitialAd interstitialAd;
    public static int launchCount;
    public static int repeatMode;
    public static int shuffleMode;
    public static int reservedIntValue;
    public static int reservedIntOption;
    public static int lastPlaylistId;
    public static int lastTrackIndex;
    public static int playMode;
    public static long lastPlayTime;
    public static int audioMode;
    /**
     * Set by initDataInfo from DimenUtils.isTablet; getDeviceTier works from the stored tablet
     * flag instead.
     */
    public static boolean isTabletDevice;
    public static boolean codecSupported;
    public static int cacheLimit;
    public static int retryCount;
    public static int deviceTier;
    public static int themeId;
    public static int fontSize;

    public static long lastSyncTime;

    /**
     * Needs onCreate to have set instance; the task is queued on backgroundPool and runs off the
     * calling thread.
     */
    public static void runOnPool(Runnable action) {
        instance.backgroundPool.execute(action);
    }

    /**
     * Removes a task that is still waiting in the queue; returns false once a worker has taken it,
     * and a running task is not stopped.
     */
    public static boolean removeFromPool(Runnable action) {
        return instance.backgroundPool.remove(action);
    }

    static {
        // Sentinel scheme for the cached settings: ints start at -1 and are loaded while negative,
        // longs start at -2 and are loaded while below -1 so that a stored -1 stays cached, and
        // strings start empty and are loaded while blank.
        GlobalApplication.instance = null;
        GlobalApplication.showAds = false;
        GlobalApplication.userId = "";
        GlobalApplication.lastTrackIndex = -1;
        GlobalApplication.lastPlaylistId = -1;
        GlobalApplication.retryCount = 0;
        GlobalApplication.playMode = -1;
        GlobalApplication.audioMode = -1;
        GlobalApplication.lastSyncTime = -2;
        GlobalApplication.reservedIntValue = -1;
        GlobalApplication.reservedIntOption = -1;
        GlobalApplication.deviceTier = -1;
        GlobalApplication.repeatMode = -1;
        GlobalApplication.codecSupported = false;
        GlobalApplication.uniqueKey = "";
        GlobalApplication.userEmail = "";
        GlobalApplication.sessionToken = "";
        GlobalApplication.reservedText = "";
        GlobalApplication.authToken = "";
        GlobalApplication.interstitialAd = null;
        GlobalApplication.shuffleMode = -1;
        GlobalApplication.themeId = -1;
        GlobalApplication.fontSize = -1;
        GlobalApplication.lastPlayTime = -2;
        GlobalApplication.installTimestamp = -2;
        // cacheLimit is written only by setCacheLimit; nothing in this class reads it back from
        // preferences.
        GlobalApplication.cacheLimit = -2;
        GlobalApplication.userAgent = "";
    }

    public GlobalApplication() {
        // Core size 0 with an unbounded queue: ThreadPoolExecutor adds threads above the core size
        // only when the queue refuses a task, which this queue does not do, so tasks normally run
        // one at a time on a single worker in submission order, and that worker exits after 2
        // seconds idle.
        this.backgroundPool = new ThreadPoolExecutor(0, 2, 2, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * WorkManager starts on demand with this configuration (the reward SDK's push and pop workers):
     * no manifest merger brings in the WorkManager AAR's start-up provider. Work runs in the app's
     * own process, the one named after its package.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting
        Fabric.with(this, new Crashlytics());

        // Static Context
        GlobalApplication.staticContext = this.getApplicationContext();

        // Store reference to main thread, used in runOnUiThread
        GlobalApplication.mainThread = Thread.currentThread();
        // instance and staticContext must be set before the init calls below: initDataInfo and
        // initCodec read staticContext, and initImageLoader gets its context from getAppContext,
        // which returns instance.
        GlobalApplication.instance = this;

        // Handler to run on UI thread
        GlobalApplication.mainHandler = new Handler();

        // Initialize instance
        try {
            // One try block covers four steps, so an exception in one skips the ones after it. For
            // example, a failed initDataInfo leaves packageInfo unset, so getVersionCode returns
            // 0, and the image loader is not configured here.
            initDataInfo();
            initPackageInfo();
            initImageLoader(getAppContext());
            initCodec();
        } catch (Exception e) {
            // Logged but not rethrown, so onCreate goes on to the ad and analytics setup.
            AppLogger.INSTANCE.error("GlobalApplication", e);
        }


        // Ad SDK initialization failures are swallowed; start-up goes on to InMobi and the
        // trackers.
        try {
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        } catch (Exception e) {
        }

        // Initialize InMobi
        initInMobi();

        // Init Tracker
        mEasyTracker = EasyTracker.getInstance(this);
        try {
            // Creates the Google Analytics tracker at start-up with any exception ignored; if
            // creation fails before tracker is assigned, the next getTracker call tries again.
            getTracker();
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs here, before onCreate, so classes held in secondary dex files can
        // be loaded by the time onCreate touches the libraries.
        MultiDex.install(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLogger.INSTANCE.warn("GlobalApplication", "System is running low on memory");
        MemoryCache.INSTANCE.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLogger.INSTANCE.warn("GlobalApplication", "onTrimMemory, level: " + level);
        // Clears on every trim level, including the light ones such as the UI being hidden, so the
        // cache is rebuilt whenever the app is used again.
        MemoryCache.INSTANCE.clear();
    }

    /**
     * InMobi
     *
     * Initializes InMobi with GDPR consent marked as not available.
     */
    private void initInMobi() {
        // Consent is passed as not available, with gdpr set to 0; if building the object throws,
        // init still runs with whatever was put before the failure.
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", false);
            consentObject.put("gdpr", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This call sits outside any try block, so an exception from the SDK propagates out of
        // onCreate.
        InMobiSdk.init(this, InmobiBannerAdMMEntry.appId, consentObject);
    }

    /**
     * 기기의 환경값에 대한 초기 정보를 저장한다.
     *
     * @throws PackageManager.NameNotFoundException
     */
    public void initDataInfo() throws PackageManager.NameNotFoundException {

        // step1: 태블릿 디바이스 여부를 미리 검색하여 저장한다.
        isTabletDevice = DimenUtils.isTablet(staticContext);
        AppLogger.INSTANCE.info("appinitinfo", "initDataInfo > s_is_tablet_device : "
                + isTabletDevice);

        // Only logged here; the count is not stored by this method.
        final int deviceSupportCodec = DimenUtils.getCodecCount();
        AppLogger.INSTANCE.info("appinitinfo", "initDataInfo > deviceSupportCodec : "
                + deviceSupportCodec);

        boolean state = NetworkStateUtil.INSTANCE.isNetworkAvailable();
        AppLogger.INSTANCE.info("appinitinfo", "initDataInfo > state : "
                + state);
        if (state == true) {
            setLaunchCount(1);
        } else {
            setLaunchCount(0);
        }

        // Preferences must be initialized before the version code is written to them below.
        PreferenceUtil.INSTANCE.init();

        final PackageManager pm = getPackageManager();
        // Looks up the app's own package; if NameNotFoundException is thrown it propagates to
        // onCreate, which then skips the rest of its init steps.
        final PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
        if (packageInfo != null) {
            // This field is separate from packageInfo, which initPackageInfo fills; once both have
            // run they hold the same installed code.
            versionCode = packageInfo.versionCode;
            // step3: 버전코드를 저장한다.
            PreferenceUtil.INSTANCE.setAppVersionCode(versionCode);
            AppLogger.INSTANCE.info("appinitinfo", "initDataInfo > s_service_version_code : "
                    + versionCode);
        }

        showAds =DimenUtils.isDeviceSupported() || !DimenUtils.isEmulator();
    }

    /**
     * 기기의 패키치와 설정에 대한 정보를 저장한다.
     *
     * @throws PackageManager.NameNotFoundException
     */
    public void initPackageInfo() throws PackageManager.NameNotFoundException {
        // Reads the package again, this time with its activities; getVersionName and
        // getVersionCode read this copy, and Settings2 is not initialized if the lookup throws.
        packageInfo = getApplicationContext().getPackageManager()
                .getPackageInfo(staticContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        Settings2.INSTANCE.init();
    }

    /**
     * 이미지로더 초기화
     *
     * @param context
     */
    public void initImageLoader(Context context) {

        // Cache directory chosen by the image library; the log line records where the disk cache
        // lives.
        final File cacheDir = StorageUtils.getCacheDirectory(context);
        AppLogger.INSTANCE.info("appinitinfo", "cacheDir.getAbsolutePath() :" + cacheDir.getAbsolutePath());

        final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        // Decoded images kept in memory and saved to disk are capped at the AppConfig maximum
        // width and height; the null processor means no extra processing before saving.
        builder.memoryCacheExtraOptions(AppConfig.MAX_IMAGE_WIDTH, AppConfig.MAX_IMAGE_HEIGHT);
        builder.diskCacheExtraOptions(AppConfig.MAX_IMAGE_WIDTH, AppConfig.MAX_IMAGE_HEIGHT, null);

        builder.diskCacheSize(AppConfig.DISK_CACHE_SIZE);
        // Priority 3 is below Thread.NORM_PRIORITY (5), so image loading yields to the main
        // thread.
        builder.threadPriority(3);
        // FIFO: queued images load in the order they were requested.
        builder.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Only one size of each image URL is kept in memory, so a new size replaces the earlier
        // one.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCache(new LruMemoryCache(AppConfig.MEMORY_CACHE_SIZE));
        // Worker count for image loading; these threads are separate from backgroundPool.
        builder.threadPoolSize(AppConfig.THREAD_POOL_SIZE);
        builder.memoryCacheSizePercentage(13);
        builder.diskCacheFileCount(AppConfig.DISK_CACHE_FILE_COUNT);
        // Disk file names are the MD5 of the URL, so any URL maps to a fixed-length name with no
        // path characters.
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // Connect and read timeouts both use IMAGE_LOAD_TIMEOUT.
        builder.imageDownloader(new BaseImageDownloader(context, AppConfig.IMAGE_LOAD_TIMEOUT, AppConfig.IMAGE_LOAD_TIMEOUT));
        // true turns on the decoder's logging.
        builder.imageDecoder(new BaseImageDecoder(true));
        // Default options for displayImage calls that pass none: cache both in memory and on disk.
        builder.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());

        if (AppConfig.DEBUG) {
            builder.writeDebugLogs();
        }
        final ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this configuration serves every later
        // displayImage call, including the static ImageLoader helper below.
        ImageLoader.getInstance().init(config);
    }

    /** A message with one button that closes it (the KMP Connect form's input checks). */
    public static void ShowAlert(android.app.Activity activity, String message, String button) {
        new android.app.AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, null).show();
    }

    /** Shows the picture at url in the view (kept in memory; on disk too when cacheOnDisk). */
    public static void ImageLoader(String url, android.widget.ImageView view, boolean cacheOnDisk) {
        // Builds fresh options on each call; they replace the configured defaults for this
        // request, so apart from the two cache flags the library's own defaults apply.
        ImageLoader.getInstance().displayImage(url, view,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk).build());
    }

    public static void initCodec() {
        // If the checker throws, codecSupported keeps its previous value, which is false at
        // start. The checker reads staticContext, so this must run after onCreate sets it.
        try {
            final CheckExistExternalCodec checker = new CheckExistExternalCodec(staticContext);
            codecSupported = checker.existExternalCodec();
            s_check_external_codec = codecSupported;
        } catch (final Exception e) {
            AppLogger.INSTANCE.error("GlobalApplication", e);
        }
    }

    /**
     * Returns an empty string before onCreate sets instance; otherwise debug builds read the
     * development sender resource and other builds read the production one.
     */
    public static String getGooleCloudMessageSendId() {
        if (getAppContext() == null) {
            return "";
        }
        if (AppConfig.DEBUG) {
            return getAppContext().getString(R.string.google_api_dev_number);
        } else {
            return getAppContext().getString(R.string.google_api_real_number);
        }
    }

    /**
     * The TV channel player's big log: the programme, the channel's streaming key and the player's
     * state code (L loading, N playing, E error), to the log server as the other player logs go.
     */
    public static void sendBigLogTvBox(final String prgId, final String streamingKey, final String code) {
        // String.valueOf turns a null argument into the text null before encoding, so a missing
        // value is still sent; guid and ver are appended without encoding.
        final String url = "http://log.player.example/TvBox?device=ANDROID&prg_id=" + Uri.encode(String.valueOf(prgId))
                + "&key=" + Uri.encode(String.valueOf(streamingKey)) + "&code=" + Uri.encode(String.valueOf(code))
                + "&guid=" + readDeviceId(getAppContext()) + "&ver=" + GlobalApplication.getVersionCode();
        sendBigLog(url);
    }

    /** Requests a big log URL, logging the request and its result. */
    private static void sendBigLog(final String url) {
        // Both callbacks only log, so a failed request has no effect beyond the log line.
        new RequestTask(url).execute(new TvBoxSetupCallbacks.Callback() {
            @Override
            public void onPrepare() {
                AppLogger.INSTANCE.info("appbiglog", "onPrepare > " + url + "  request..");
            }

            @Override
            public void onResult(TvBoxSetupCallbacks.TvBoxSetupResult result) {
                AppLogger.INSTANCE.info("appbiglog", "onResult > " + url + "  complete result : " + result);
            }
        });
    }

    /** KMP Connect's log (its code, e.g. 4 when the server to add is not found), as the stream log goes. */
    public static void sendBigLogConnect(final String code, final Context context) {
        // Only code is URL-encoded; context is used just to read the device id.
        final String url = "http://log.player.example/AppConnect?device=ANDROID&code=" + Uri.encode(code)
                + "&guid=" + readDeviceId(context) + "&ver=" + GlobalApplication.getVersionCode();
        sendBigLog(url);
    }

    public static void sendStreamLog(final String type, final String mode, final Context context) {
        RequestTask requestTask = new RequestTask(
                "http://log.player.example/AppStream?device=ANDROID&type="
                        + type + "&mode=" + mode + "&guid="
                        + readDeviceId(context) + "&ver="
                        + GlobalApplication.getVersionCode());
        requestTask.execute(new TvBoxSetupCallbacks.Callback() {
            @Override
            public void onPrepare() {
                // The log lines rebuild the URL text without the ver parameter and call
                // readDeviceId again for each line.
                AppLogger.INSTANCE.info("appbiglog",
                        "onPrepare > "
                                + "http://log.player.example/AppStream?device=ANDROID&type="
                                + type + "&mode=" + mode + "&guid="
                                + readDeviceId(context) + "  request..");
            }

            @Override
            public void onResult(TvBoxSetupCallbacks.TvBoxSetupResult result) {
                AppLogger.INSTANCE.info("appbiglog",
                        "onResult > "
                                + "http://log.player.example/AppStream?device=ANDROID&type="
                                + type + "&mode=" + mode + "&guid="
                                + readDeviceId(context)
                                + "  complete result : " + result.toString());
            }
        });
    }

    public static void sendConnectLog(final String type, final Context context) {
        // Sends device=Mobile, unlike the other log URLs here, which send ANDROID.
        RequestTask requestTask = new RequestTask(
                "http://log.player.example/Connect?device=Mobile&type=" + type + "&guid=" + readDeviceId(context) + "&ver=" + GlobalApplication.getVersionCode());
        requestTask.execute(new TvBoxSetupCallbacks.Callback() {
            @Override
            public void onPrepare() {
                AppLogger.INSTANCE.info("GlobalApplication",
                        "http://log.player.example/Connect?device=Mobile&type=" + type + "&guid=" + readDeviceId(context) + "  request..");
            }

            @Override
            public void onResult(TvBoxSetupCallbacks.TvBoxSetupResult result) {
                AppLogger.INSTANCE.info("GlobalApplication",
                        "http://log.player.example/Connect?device=Mobile&type=" + type + "&guid=" + readDeviceId(context) + "  complete");
            }
        });
    }

    /**
     * GA ( Google Analytics ) 관련 메소드...
     */
    public synchronized Tracker getTracker() {
        // Created lazily once per process and shared by sendEvent and sendEventWithLabel;
        // synchronized so that two first callers cannot build two trackers. A sample rate of 10.0
        // samples 10 percent.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.setSampleRate(10.0);
        }
        return tracker;
    }

    public void sendScreenView(final String screenName) {

        AppLogger.INSTANCE.info("appga",
                "sendGAScreenView > screenName : " + screenName);

        try {
            // Failures of this analytics path are swallowed, so the log line above is the only
            // trace of the call.
            AppInitializer.trackScreen(this, screenName);
        } catch (final Exception e) {

        }
    }

    public void sendEvent(final String category, final String action) {
        AppLogger.INSTANCE.info("appga", "sendGAEvent > category : " + category
                + " , action : " + action);

        try {
            // Events go to two sinks: first AppInitializer, whose failures are ignored, then the
            // Google Analytics tracker, whose failures reach the caller.
            AppInitializer.trackEvent(this, category, action);
        } catch (final Exception e) {

        }

        final Tracker tracker = getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(action);
        tracker.send(builder.build());
    }

    public void sendEventWithLabel(final String category, final String action,
                                   final String label) {

        AppLogger.INSTANCE.info("appga", "sendGAEvent > category : " + category
                + " , action : " + action + " , label : " + label);

        try {
            // Same two sinks as sendEvent, with the label added to the hit.
            AppInitializer.trackEventWithLabel(this, category, action, label);
        } catch (final Exception e) {

        }

        final Tracker tracker = getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(action).setLabel(label);
        tracker.send(builder.build());
    }

    public static String readDeviceId(final Context context) {

        // Stays empty when any step throws, for example a SecurityException from the telephony
        // calls without phone permission, or a NullPointerException from a null context or
        // service.
        String ret = "";
        try {

            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Concatenating with "" turns a null id or serial into the text null instead of
            // failing.
            String tmDevice = "" + tm.getDeviceId();
            String tmSerial = "" + tm.getSimSerialNumber();
            String androidid = "" + Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The high half is the ANDROID_ID hash and the low half is the device id hash shifted
            // left 32 bits, ORed with the serial hash. Example: hashes 5, 1 and 2 give
            // 00000000-0000-0005-0000-000100000002.
            UUID deviceUuid = new UUID(androidid.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

            ret = deviceUuid.toString();

        } catch (final Exception e) {
            AppLogger.INSTANCE.error("GlobalApplication", e);
        }

        return ret;
    }

    /**
     * ISO 3166 국가 표준코드를 반환한다.
     *
     * @return
     */
    public static String getCountryCode() {

        // Needs staticContext from onCreate. Locale.getCountry returns the two-letter region code,
        // or an empty string when the locale has no country; the display name and language are
        // only logged.
        final Locale currentLocale = staticContext.getResources().getConfiguration().locale;

        final String displayCountry = currentLocale.getDisplayCountry();
        final String country = currentLocale.getCountry();
        final String language = currentLocale.getLanguage();

        AppLogger.INSTANCE.info("appuserinfo",
                "displayCountry : " + displayCountry
                        + " , country : " + country
                        + " , language : " + language);

        return country;
    }

    /**
     * Same value as getContext: the application context set in onCreate.
     */
    public static Context getSavedContext() {
        return staticContext;
    }

    public static Context getContext() {
        return staticContext;
    }

    public static String getDeviceUniqueValue() {
        return PreferenceUtil.INSTANCE.getDeviceUniqueValue();
    }

    public static void setDeviceUniqueValue(final String value) {
        PreferenceUtil.INSTANCE.setDeviceUniqueValue(value);
    }

    public void setFileAttachIntent(Intent intent) {
        fileAttachIntent = intent;
    }

    public Intent getFileAttachIntent() {
        return fileAttachIntent;
    }

    /** Keeps the device's codec support (AndroidDevicesUtil.getDeviceSupportCodec) where the codec checks read it. */
    public static void saveCodecSupport(Context context, int codecSupport) {
        PreferenceUtil.INSTANCE.setDeviceSupportCodec(codecSupport);
    }

    /** Logs how long (seconds) the main screen was in use. */
    public static void sendUsageTime(String seconds, Context context) {
        // Goes through the big log service with type usage_time and the seconds as the title.
        sendBigLog("usage_time", seconds);
    }

    public static boolean isWifiNetwork(Context context) {
        return NetworkStateUtil.INSTANCE.isWifiConnection();
    }

    /**
     * Lets go of what the running app holds before it is started again through the splash (a codec
     * change): the playback service and the engine, which the next start makes with the new
     * settings.
     */
    public static void release() {
        staticContext.stopService(new Intent(staticContext, PlaybackService.class));
        com.weltabex.core.CoreInstance.reset();
    }

    public static GlobalApplication getInstance() {
        // Null until onCreate runs.
        return GlobalApplication.instance;
    }

    /**
     * Returns the application object itself rather than staticContext; null before onCreate.
     */
    public static Context getAppContext() {
        return GlobalApplication.instance;
    }

    public static Resources getAppResources() {
        // Throws NullPointerException before onCreate sets instance.
        return GlobalApplication.instance.getResources();
    }

    public static void runOnUiThread(final Runnable action) {
        // Make sure we execute on the UI thread
        if (Thread.currentThread() == GlobalApplication.mainThread) {
            action.run();
        } else {
            GlobalApplication.mainHandler.post(action);
        }
    }

    public static String getUserAgent() {
        if (StringUtils.isBlank(userAgent)) {
            // Cached once it is not blank, so a call before initPackageInfo would keep v0.0.0 in
            // the agent for the rest of the process; example: versionName 3.2 on a Pixel 7 running
            // Android 14 gives the prefix followed by v3.2 (manufacturer Pixel 7 Android OS 14).
            userAgent = "KMP" + GlobalApplication.getVersionName() + " (" + Build.MANUFACTURER
                    + " " + Build.MODEL + " Android OS " + Build.VERSION.RELEASE + ")";
        }
        return userAgent;
    }

    /**
     * True when initDataInfo set showAds or the stored premium flag is on.
     */
    public static boolean hasFullAccess() {
        final boolean premiumInApp = PreferenceUtil.INSTANCE.isPremium();
        return (GlobalApplication.showAds || premiumInApp);
    }

    public static String getVersionName() {
        // Example: versionName 2.1 gives v2.1.
        return (packageInfo == null) ? "v0.0.0" : ("v" + packageInfo.versionName);
    }

    public static int getVersionCode() {
        return (packageInfo == null) ? 0 : packageInfo.versionCode;
    }

    public static String getAppUserId() {

        // A blank cache reloads from preferences on every call, so a stored blank id is read again
        // each time.
        if (StringUtils.isBlank(GlobalApplication.userId)) {

            GlobalApplication.userId = PreferenceUtil.INSTANCE.loadUserId();

        }
        return GlobalApplication.userId;
    }

    /**
     * Writes preferences first, then the cache, so later getters return the new value without
     * reloading; the other caching setters below follow the same order.
     */
    public static void setUserId(String value) {
        PreferenceUtil.INSTANCE.saveUserId(value);
        GlobalApplication.userId = value;
    }

    public static int getLaunchCount() {
        return GlobalApplication.launchCount;
    }

    /**
     * 실행 횟수를 지정한다.
     *
     * @param value
     */
    public static void setLaunchCount(final int value) {
        GlobalApplication.launchCount = value;
    }

    public static int getDeviceTier() {
        // Computed once from the stored tablet flag, 1 for a tablet and 0 otherwise; it does not
        // use isTabletDevice from initDataInfo.
        if (GlobalApplication.deviceTier == -1) {
            GlobalApplication.deviceTier = (PreferenceUtil.INSTANCE.isTabletStored()) ? 1 : 0;
        }
        return GlobalApplication.deviceTier;
    }

    public static String getDeviceInfo() {
        if (GlobalApplication.deviceInfo == null) {
            // KitKat and later use getBuildInfo, older versions the legacy form; the result is
            // cached unless it is null.
            GlobalApplication.deviceInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? SystemInfo.INSTANCE
                    .getBuildInfo() : SystemInfo.INSTANCE.getBuildInfoLegacy();
        }
        return GlobalApplication.deviceInfo;
    }

    public static String getUniqueKey() {
        if (StringUtils.isBlank(GlobalApplication.uniqueKey)) {
            GlobalApplication.uniqueKey = PreferenceUtil.INSTANCE.loadUniqueKey();
        }
        return GlobalApplication.uniqueKey;
    }

    public static void setUniqueKey(final String value) {
        PreferenceUtil.INSTANCE.saveUniqueKey(value);
        GlobalApplication.uniqueKey = value;

    }

    public static int getLastTrackIndex() {
        // Once a non-negative value is loaded it stays cached, since nothing in this class writes
        // lastTrackIndex afterwards.
        if (GlobalApplication.lastTrackIndex < 0) {
            GlobalApplication.lastTrackIndex = PreferenceUtil.INSTANCE.loadLastTrackIndex();
        }
        return GlobalApplication.lastTrackIndex;
    }

    public static int getLastPlaylistId() {
        if (GlobalApplication.lastPlaylistId < 0) {
            GlobalApplication.lastPlaylistId = PreferenceUtil.INSTANCE.loadLastPlaylistId();
        }

        return GlobalApplication.lastPlaylistId;
    }

    public static void setLastPlaylistId(final int playlistId) {
        PreferenceUtil.INSTANCE.saveLastPlaylistId(playlistId);
        GlobalApplication.lastPlaylistId = playlistId;

    }

    public static int getRepeatMode() {
        // Only the exact -1 sentinel triggers a load, unlike the below-zero checks elsewhere: a
        // stored -1 is read again on every call, while any other stored negative stays cached.
        if (GlobalApplication.repeatMode == -1) {
            GlobalApplication.repeatMode = PreferenceUtil.INSTANCE.loadRepeatMode();
        }
        return GlobalApplication.repeatMode;
    }

    public static void setRepeatMode(final int value) {
        PreferenceUtil.INSTANCE.saveRepeatMode(value);
        GlobalApplication.repeatMode = value;
    }

    public static int getShuffleMode() {
        if (GlobalApplication.shuffleMode == -1) {
            GlobalApplication.shuffleMode = PreferenceUtil.INSTANCE.loadShuffleMode();
        }
        return GlobalApplication.shuffleMode;
    }

    public static void setShuffleMode(final int value) {
        PreferenceUtil.INSTANCE.saveShuffleMode(value);
        GlobalApplication.shuffleMode = value;
    }

    public static String getAuthToken() {
        if (StringUtils.isBlank(GlobalApplication.authToken)) {
            GlobalApplication.authToken = PreferenceUtil.INSTANCE.loadAuthToken();
        }
        return GlobalApplication.authToken;
    }

    public static void setAuthToken(final String value) {
        PreferenceUtil.INSTANCE.saveAuthToken(value);
        GlobalApplication.authToken = value;
    }

    public static String getUserEmail() {
        if (StringUtils.isBlank(GlobalApplication.userEmail)) {
            GlobalApplication.userEmail = PreferenceUtil.INSTANCE.loadUserEmail();
        }
        return GlobalApplication.userEmail;
    }

    public static void setUserEmail(final String value) {
        PreferenceUtil.INSTANCE.saveUserEmail(value);
        GlobalApplication.userEmail = value;
    }

    public static String getSessionToken() {
        if (StringUtils.isBlank(GlobalApplication.sessionToken)) {
            GlobalApplication.sessionToken = PreferenceUtil.INSTANCE.loadSessionToken();
        }
        return GlobalApplication.sessionToken;
    }

    public static void setSessionToken(final String value) {
        PreferenceUtil.INSTANCE.saveSessionToken(value);
        GlobalApplication.sessionToken = value;
    }

    public static int getPlayMode() {
        // A stored negative value leaves the cache below zero, so it is read again on every call;
        // the audio mode, theme and font size getters behave the same way.
        if (GlobalApplication.playMode < 0) {
            GlobalApplication.playMode = PreferenceUtil.INSTANCE.loadPlayMode();
        }
        return GlobalApplication.playMode;
    }

    public static int getAudioMode() {
        if (GlobalApplication.audioMode < 0) {
            GlobalApplication.audioMode = PreferenceUtil.INSTANCE.loadAudioMode();
        }
        return GlobalApplication.audioMode;
    }

    public static void setAudioMode(final int value) {
        PreferenceUtil.INSTANCE.saveAudioMode(value);
        GlobalApplication.audioMode = value;
    }

    public static int getThemeId() {
        if (GlobalApplication.themeId < 0) {
            GlobalApplication.themeId = PreferenceUtil.INSTANCE.loadThemeId();
        }
        return GlobalApplication.themeId;
    }

    public static void setThemeId(final int value) {
        PreferenceUtil.INSTANCE.saveThemeId(value);
        GlobalApplication.themeId = value;
    }

    public static int getFontSize() {
        if (GlobalApplication.fontSize < 0) {
            GlobalApplication.fontSize = PreferenceUtil.INSTANCE.loadFontSize();
        }
        return GlobalApplication.fontSize;
    }

    public static void setFontSize(final int value) {
        PreferenceUtil.INSTANCE.saveFontSize(value);
        GlobalApplication.fontSize = value;
    }

    public static long getLastSyncTime() {
        // Loads while below -1, so the -2 start value triggers the first read and a stored -1
        // stays cached. Example: the cache starts at -2, a stored 1500 becomes the cache, and
        // later calls return 1500 without reading preferences.
        if (GlobalApplication.lastSyncTime < -1) {
            GlobalApplication.lastSyncTime = PreferenceUtil.INSTANCE.loadLastSyncTime();
        }
        return GlobalApplication.lastSyncTime;
    }

    public static void setLastSyncTime(final long value) {
        PreferenceUtil.INSTANCE.saveLastSyncTime(value);
        GlobalApplication.lastSyncTime = value;
    }

    public static long getLastPlayTime() {
        if (GlobalApplication.lastPlayTime < -1) {
            GlobalApplication.lastPlayTime = PreferenceUtil.INSTANCE.loadLastPlayTime();
        }
        return GlobalApplication.lastPlayTime;
    }

    public static void setLastPlayTime(final long value) {
        PreferenceUtil.INSTANCE.saveLastPlayTime(value);
        GlobalApplication.lastPlayTime = value;
    }

    public static long getInstallTime() {
        // Uses the same -2 sentinel and below -1 check as getLastSyncTime.
        if (GlobalApplication.installTimestamp < -1) {
            GlobalApplication.installTimestamp = PreferenceUtil.INSTANCE.loadInstallTime();
        }
        return GlobalApplication.installTimestamp;
    }

    public static void setInstallTime(final long value) {
        PreferenceUtil.INSTANCE.saveInstallTime(value);
        GlobalApplication.installTimestamp = value;
    }

    /**
     * The field keeps what was last set here, or -2 if nothing has been set.
     */
    public static void setCacheLimit(final int value) {
        PreferenceUtil.INSTANCE.saveCacheLimit(value);
        GlobalApplication.cacheLimit = value;
    }

    public static int getRetryCount() {
        // Reloads while 0 or less, so a stored 0 is read again on every call; the static block's 0
        // is what triggers the first load.
        if (GlobalApplication.retryCount <= 0) {
            GlobalApplication.retryCount = PreferenceUtil.INSTANCE.loadRetryCount();
        }
        return GlobalApplication.retryCount;
    }

    /** True once the codec check found an external codec (the same result as codecSupported). */
    public static boolean s_check_external_codec;

    public static void runBackground(final Runnable action) {
        // Same as runOnPool.
        runOnPool(action);
    }

    public static void post(final Runnable action) {
        // Unlike runOnUiThread, this posts even when called on the main thread, so the action runs
        // after the current message is handled.
        GlobalApplication.mainHandler.post(action);
    }

    public static void showLog(final String tag, final String message) {
        AppLogger.INSTANCE.info(tag, message);
    }

    /** Hands a usage log line (type, title) to the big log service, which sends it. */
    public static void sendBigLog(final String type, final String title) {
        final Context context = getAppContext();
        // The explicit class name targets the big log service within this app's package; if
        // starting it throws, the error is logged and the log line is dropped.
        final Intent intent = new Intent(IntentAction.INTENT_ACTION_BIGLOG);
        intent.setClassName(context, IntentPackage.PACKAGE_SEND_BIGLOG_SERVICE);
        intent.putExtra(IntentParams.BIGLOG_SEND_TYPE, type);
        intent.putExtra(IntentParams.BIGLOG_SEND_TITLE, title);
        try {
            context.startService(intent);
        } catch (final Exception e) {
            AppLogger.INSTANCE.error("GlobalApplication", e);
        }
    }

    public static int getApplicationVersionCode() {
        // Same as getVersionCode: 0 until initPackageInfo has run.
        return getVersionCode();
    }

    /** The device's id: the stored one, else readDeviceId's, which is then stored. */
    public static String getUniqueID(final Context context) {
        String id = getDeviceUniqueValue();
        // Blank covers null and whitespace, so when readDeviceId fails and returns an empty
        // string, that empty string is stored and the next call tries again.
        if (StringUtils.isBlank(id)) {
            id = readDeviceId(context);
            setDeviceUniqueValue(id);
        }
        return id;
    }

    public static int getSortType() {
        return PreferenceUtil.INSTANCE.getSortType();
    }

    public static long getSortDirection() {
        return PreferenceUtil.INSTANCE.getSortDirection();
    }

    public static void setSortDirection(final long direction) {
        PreferenceUtil.INSTANCE.setSortDirection(direction);
    }

    public static String getLastSawVideoName() {
        return PreferenceUtil.INSTANCE.getLastSawVideoName();
    }

    public static void setLastSawVideoName(final String name) {
        PreferenceUtil.INSTANCE.setLastSawVideoName(name);
    }

    /**
     * Writes the same preference as setLastMediaLocation.
     */
    public static void setLastSawVideoLocation(final String location) {
        PreferenceUtil.INSTANCE.setLastSawVideoPath(location);
    }

    /** The last played media's location and name are the last seen video's. */
    public static String getLastMediaLocation() {
        return PreferenceUtil.INSTANCE.getLastSawVideoPath();
    }

    public static void setLastMediaLocation(final String location) {
        PreferenceUtil.INSTANCE.setLastSawVideoPath(location);
    }

    public static void setLastMediaName(final String name) {
        PreferenceUtil.INSTANCE.setLastSawVideoName(name);
    }

    public static int getCloudPagerIndex() {
        return PreferenceUtil.INSTANCE.getCloudPagerIndex();
    }

    /**
     * Text form of the list mode; getDisplayViewModeType gives the numeric type.
     */
    public static String getDisplayViewMode() {
        return PreferenceUtil.INSTANCE.getDisplayListMode();
    }

    public static int getDisplayViewModeType() {
        return PreferenceUtil.INSTANCE.getDisplayListModeType();
    }

    public static void setDisplayViewModeType(final int type) {
        PreferenceUtil.INSTANCE.setDisplayListModeType(type);
    }

    /**
     * Writes the same preference as setDisplayViewModeType.
     */
    public static void setListViewMode(final int type) {
        PreferenceUtil.INSTANCE.setDisplayListModeType(type);
    }

    public static boolean getAutoPlayOnTvBox() {
        return PreferenceUtil.INSTANCE.getEnableAutoPlay();
    }

    public static void setAutoPlayOnTvBox(final boolean enable) {
        PreferenceUtil.INSTANCE.setEnableAutoPlay(enable);
    }

    public static boolean getEnableTvBoxSound() {
        return PreferenceUtil.INSTANCE.getEnableTvboxSound();
    }

    public static void setEnableTvBoxSound(final boolean enable) {
        PreferenceUtil.INSTANCE.setEnableTvboxSound(enable);
    }

    /** The analytics label of a TV box big log: its code (N playing, E error) and streaming key. */
    public static String generateTvboxBiglogMode(final String codeAndKey) {
        // Example: E12 gives mode=E12; the input is added as given, without encoding.
        return "mode=" + codeAndKey;
    }

    public static String getSubtitlesEncoding() {
        return PreferenceUtil.INSTANCE.getSubtitlesTextEncoding();
    }

    public static void setSubtitlesEncoding(final String encoding) {
        PreferenceUtil.INSTANCE.setSubtitlesTextEncoding(encoding);
    }

    /**
     * The playback service connection callbacks are accepted but do nothing here.
     */
    @Override
    public void onConnected(final PlaybackService service) {
    }

    @Override
    public void onDisconnected() {
    }
}
