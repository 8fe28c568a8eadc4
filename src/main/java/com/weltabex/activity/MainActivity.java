/*
 * The app's main screen shows one page fragment at a time in a placeholder, looking each page up
 * by a string id in the sidebar adapter's registry. startFragment, replaceFragment and
 * refreshFragment swap that fragment, and applyMode then sets the action bar title and buttons for
 * the page's mode. onCreate first checks the CPU, writes preference defaults, copies the bundled
 * fonts and starts LibVLC, and only then builds the views and sidebar, starts the media scan and
 * the subtitle task, and binds the log service. The static showProgressBar, showTextInfo and
 * hideProgressBar methods send broadcasts that progressReceiver turns into fades of the loading
 * and info views. Back presses return from the settings or about page to previousFragmentId, or
 * let the current fragment handle them, or else need a second press within two seconds to exit.
 */
package com.weltabex.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.R;
import com.weltabex.adapter.MediaAdapter;
import com.weltabex.adapter.ExplorerAdapter;
import com.weltabex.adapter.FTPAdapter;
import com.weltabex.adapter.SettingAdapter;
import com.weltabex.adapter.NetworkAdapter;
import com.weltabex.adapter.SidebarAdapter;
import com.weltabex.adapter.SortAdapter;
import com.weltabex.analytics.AnalyticsTracker;
import com.weltabex.common.AppUtils;
import com.weltabex.common.MediaLibrary;
import com.weltabex.GlobalApplication;
import com.weltabex.common.SessionManager;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.common.util.ViewAnimator;
import com.weltabex.contextmenu.ContextMenuFragment;
import com.weltabex.contextmenu.MenuObject;
import com.weltabex.contextmenu.listener.ItemClickListener;
import com.weltabex.contextmenu.listener.ItemLongClickListener;
import com.weltabex.task.SubtitleTask;
import com.weltabex.dialog.AppDialog;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.service.PopupWindowService;
import com.weltabex.service.biglog.BigLogService;
import com.weltabex.service.biglog.IBigLogService;
import com.weltabex.handler.WeakHandler;
import com.weltabex.view.GoogleDriveFragment;
import com.weltabex.view.MediaFragment;
import com.weltabex.view.NetworkFragment;
import com.weltabex.view.SlidingPaneLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.beltalio.mmengine.LibVlcException;
import org.beltalio.mmengine.LibVlcUtil;
import org.beltalio.mmengine.SideSection;

public class MainActivity extends AppCompatActivity implements ItemClickListener, ItemLongClickListener {
    /**
     * Stays -1 until initAppSettings reads the package info, and stays -1 if that lookup fails;
     * the value is written to the "first_run" preference on every launch.
     */
    private int versionCode = -1;
    public static String pendingTarget = "";
    /**
     * Starts true and is set to true again in onStop. onPause replaces it with SessionManager's
     * answer, and onResume runs the session check only while it is true.
     */
    private boolean shouldRefresh = true;
    /**
     * Once a non-empty target has been handled, handleIntent ignores every later target for the
     * life of this instance. This includes the same launch intent, which onResume passes in again
     * on each resume.
     */
    private boolean intentHandled = false;
    /**
     * The default shared preferences, assigned in initAppSettings before any other method of this
     * class reads them.
     */
    private SharedPreferences prefs;
    /**
     * Assigned in onCreate after the compatibility checks pass, so it stays null when the screen
     * finishes early.
     */
    public static MainActivity instance = null;
    /** This screen, as its fragments reach it (the same as instance). */
    public static MainActivity thisClass = null;
    /** The sliding menu's list and the registry of the fragments it opens. */
    public SidebarAdapter mSidebarAdapter;
    private RelativeLayout actionbar;
    Handler handler = new MainHandler(this);
    private ActionBar actionBar;
    /**
     * Holds one of the mode constants declared above applyMode. applyMode writes it, and
     * onBackPressed branches on it.
     */
    int currentMode = 0;
    String defaultDir = "/KMP";
    private AdView adView = null;
    /**
     * Started last in onCreate. onDestroy cancels it, but only while its status is RUNNING.
     */
    private SubtitleTask subtitleTask = null;
    /**
     * Publishes the bound log service's interface to GlobalApplication.bigLogService, which is
     * where stopBigLogService checks whether an unbind is needed.
     */
    private ServiceConnection serviceConnection = new BigLogServiceConnection(this);
    /**
     * Refers to the ad object that GlobalApplication holds; onCreate shows it only if it has
     * already finished loading.
     */
    private InterstitialAd interstitialAd;

    Button logoButton;
    RelativeLayout logoButtonLayout;
    Button moreButton;
    Button playButton;
    ImageView listTabIcon;
    TextView cancelDeleteView;
    ImageView titleIcon;
    TextView titleView;
    private LinearLayout titleLayout;
    FrameLayout fragmentPlaceholder;
    /**
     * applyMode resets it to null and sets it again only in the NETWORK and GOOGLE modes.
     */
    Fragment currentFragment;
    /**
     * The registry key of the page on screen. onCreate sets it to null, and restoreFragmentId then
     * loads it from the "fragment" preference. Most handlers call equals on it, so they rely on it
     * being non-null once onCreate has finished.
     */
    public String currentFragmentId;
    RelativeLayout adBox;
    LinearLayout loadingImage;

    View infoLayout;
    ProgressBar infoProgress;
    TextView infoText;

    DialogFragment dialogFragment;
    /**
     * Built on first use and then reused. Each time it is shown, its adapter and dismiss listener
     * are replaced.
     */
    AppDialog sortDialog;

    /**
     * applyMode sets it: false in the FTP and SETTING modes, true in every other mode.
     */
    Boolean menuVisible = true;
    /**
     * The display height minus the custom action bar view's height, taken once in initViews.
     * showAdBox and hideAdBox size the placeholder from it.
     */
    private int contentHeight;

    int retryCount = 0;

    /**
     * Index of the chosen sort order: 0 name, 1 size, 2 date. The sort dialog preselects it, and
     * startFragment resets it to 0 on every page change.
     */
    int sortMode = 0;


    /**
     * Time in milliseconds of the first onResume since the last onStop; 0 means unset. onStop and
     * onDestroy use it to report usage time in seconds.
     */
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the compatibility checks, so the log service is started and bound even when
        // the screen finishes at once. The finish override stops it again.
        startBigLogService();

        // On an incompatible CPU this starts CompatErrorActivity, calls finish() and then
        // super.onCreate itself, and onCreate returns here; initAppSettings does the same when
        // LibVLC fails to initialize.
        checkCpuCompatibility(savedInstanceState);
        // super.onCreate has already been called inside the check, so returning here keeps it from
        // being called twice.
        if (isFinishing()) return;

        initAppSettings(savedInstanceState);
        if (isFinishing()) return;

        // Runs only after both checks pass, which keeps every later step off the early-finish
        // path.
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialized with the application context, so it does not hold this
        // activity.
        FacebookSdk.sdkInitialize(getApplicationContext());

        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        
        String tmDevice, tmSerial, androidId;
        // Prepending "" turns a null identifier into the text "null", so the hashCode calls below
        // can never throw.
        tmDevice = "" + telephonyManager.getDeviceId();
        tmSerial = "" + telephonyManager.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        
        // The UUID's high 64 bits come from the Android ID's hash, widened from int. The low 64
        // bits come from the device ID's hash shifted left by 32, ORed with the SIM serial's hash.
        // For example, hashes 1 and 2 give the low part 0x0000000100000002.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        
        // The derived ID and its inputs are only written to the debug log here.
        AppLogger.INSTANCE.debug("KMP/MainActivity", "deviceId : " + deviceId);
        AppLogger.INSTANCE.debug("KMP/MainActivity", "tmDevice : " + tmDevice);
        AppLogger.INSTANCE.debug("KMP/MainActivity", "tmSerial : " + tmSerial);
        AppLogger.INSTANCE.debug("KMP/MainActivity", "androidId : " + androidId);

        // It stays null until restoreFragmentId runs further down. initViews calls
        // applyMode(ALL_MEDIA) in between, and that mode's path never reads the id, so the null
        // does no harm there.
        currentFragmentId = null;

        // Both statics are set before the sidebar adapter is created, so fragments the adapter
        // builds can already reach this screen through them.
        instance = this;
        thisClass = this;
        // The adapter starts empty; initSidebar adds its sections after the layout is inflated.
        mSidebarAdapter = new SidebarAdapter(this);

        // Window features must be requested before setContentView adds content, which is why this
        // call comes first.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.main);

        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_slidingmenu_bg));

        // Initialize Views
        initViews();
        // initSidebar needs R.layout.main to be inflated already, because it looks up the sidebar
        // list view.
        initSidebar();
        // Scans the storage; the All videos page lists the library when the scan ends.
        MediaLibrary.getInstance(this).loadMediaItems(this, false);

        // Register Broadcast Receiver
        final IntentFilter filter = new IntentFilter();
        // The receiver answers these four actions. It does nothing for ShowPlayer, which is
        // registered here but matched by none of its branches.
        filter.addAction("org.videolan.vlc.gui.ShowProgressBar");
        filter.addAction("org.videolan.vlc.gui.HideProgressBar");
        filter.addAction("org.videolan.vlc.gui.ShowTextInfo");
        filter.addAction("org.videolan.vlc.gui.ShowPlayer");
        // Registered after initViews because the receiver touches loadingImage, infoLayout and the
        // info views. onDestroy unregisters it.
        registerReceiver(progressReceiver, filter);

        // This only sets the id. No fragment is committed here; onResumeFragments later places the
        // fragment for this id when the placeholder is empty.
        restoreFragmentId();

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        //set ContextMenu
        dialogFragment = ContextMenuFragment.newInstance((int) getResources().getDimension(R.dimen.right_context_menu_height), createMenuObjects());

		//get codec support
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // Only on API 16 and up. The stored value defaults to -1, so on first run any codec
            // result differs from it and gets saved; on later runs it is saved again only if the
            // result has changed.
            int existCodecSupportValue = PreferenceManager.getDefaultSharedPreferences(this).getInt("device_support_codec", -1);
            int codecSupport = AppUtils.getCodecSupport();
            if(existCodecSupportValue != codecSupport)
            {
                GlobalApplication.saveCodecSupport(this, codecSupport);
            }
        }

        //인터스티셜 광고
        interstitialAd = GlobalApplication.interstitialAd;
        // The ad is shown only if it is already loaded when this screen is created. If it is not
        // loaded yet, this screen does not wait for it.
        if(interstitialAd != null)
        {
            boolean isLoadedInterstitialAd = interstitialAd.isLoaded();
            AppLogger.INSTANCE.debug("birdgangadver", "isLoadedInterstitialAl : " + isLoadedInterstitialAd);
            if(isLoadedInterstitialAd)
            {
                interstitialAd.show();
            }
        }

        // The subtitle task runs last, after the LibVLC and subtitle setup in initAppSettings has
        // finished.
        startSubtitleTask();
    }

    /**
     * Sends the broadcast through the application context, and progressReceiver fades in
     * loadingImage. A null context sends nothing.
     */
    public static void showProgressBar(Context context)
    {
        if(context != null)
        {
            Intent intent = new Intent();
            intent.setAction("org.videolan.vlc.gui.ShowProgressBar");
            context.getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * A null info is the signal to hide: the receiver fades out both views. Any exception while
     * sending is logged and not thrown.
     */
    public static void showTextInfo(Context context, String info, int progress, int max)
    {
        if(context != null)
        {
            try {
                Intent intent = new Intent();
                intent.setAction("org.videolan.vlc.gui.ShowTextInfo");
                intent.putExtra("info", info);
                intent.putExtra("progress", progress);
                intent.putExtra("max", max);
                context.getApplicationContext().sendBroadcast(intent);
            }catch(Exception e) {
                AppLogger.INSTANCE.error("KMP/MainActivity", e);
            }
        }
    }

    public static void hideTextInfo(Context context)
    {
        // Sends no text, progress 0 and max 100, so the receiver resets the bar to 0 out of 100
        // and fades out both the loading and info views.
        showTextInfo(context, null, 0, 100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent in onResume still returns the launch intent. The
        // intentHandled flag keeps that intent's target from being acted on twice.
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Reads the "target" and "target_url" extras. An EVENT target opens the settings page after a
     * delay, and a NOTICE target opens target_url in a viewer app. Any other non-empty target only
     * sets intentHandled.
     */
    private void handleIntent(Intent intent) {

        try {
            String target = intent.getStringExtra("target");
            String targetUrl = intent.getStringExtra("target_url");
            AppLogger.INSTANCE.debug("birdgangaction", "exposureServiceUpdatePopup > target : " + target + " , targetUrl : " + targetUrl);

            // The flag is set before the target is matched, so an unknown target also blocks every
            // later one.
            if (!StringUtils.isEmpty(target) && !intentHandled) {
                intentHandled = true;
                if (StringUtils.equals(target, PushSystemEntry.PUSH_TYPE.EVENT.getType())) {

                    // The Handler is built on the main thread's looper, so startFragment runs on
                    // that thread 500 ms later. Its exceptions are logged inside the Runnable.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startFragment("setting_normal");
                            } catch (Exception e) {
                                AppLogger.INSTANCE.error("error", e);
                            }
                        }
                    }, 500);

                } else if (StringUtils.equals(target, PushSystemEntry.PUSH_TYPE.NOTICE.getType())) {
                    // Open a web browser
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    // If no app can open the URI, or target_url is missing, the exception reaches
                    // the outer catch and is only logged.
                    startActivity(urlIntent);
                }
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("error", e);
        }
    }

    private void checkCpuCompatibility(Bundle savedInstanceState) {
        // When the CPU cannot run LibVLC, CompatErrorActivity is started with no extras and this
        // screen finishes.
        if (!LibVlcUtil.hasCompatibleCPU(this)) {
            AppLogger.INSTANCE.debug("KMP/MainActivity", LibVlcUtil.getErrorMsg());
            Intent i = new Intent(MainActivity.this, CompatErrorActivity.class);
            startActivity(i);
            finish();
            // Android requires an activity's onCreate to call through to super even when it is
            // finishing, and the caller returns right after this.
            super.onCreate(savedInstanceState);
        }
    }

    public static void hideProgressBar(Context context) {
        if(context != null)
        {
            Intent intent = new Intent();
            intent.setAction("org.videolan.vlc.gui.HideProgressBar");
            context.getApplicationContext().sendBroadcast(intent);
        }
    }

    private void initAppSettings(Bundle savedInstanceState) {
        PackageInfo pi;
        try {
            // If the package cannot be found, versionCode keeps its -1 default and that value is
            // still written to first_run.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.INSTANCE.error("KMP/MainActivity", e);
            pi = null;
        }

        if (pi != null) {
            versionCode = pi.versionCode;
        }

        // 버전 정보를 저장한다.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously. The editor is reused below for the subtitle encoding
        // default.
        editor.putInt("first_run", versionCode);
        editor.commit();

        //--- Device Local 정보를 바탕으로 특정 옵션 설정
        String currentLanguage = Locale.getDefault().getLanguage();
        // The language is used only when no encoding is stored yet. A missing preference and an
        // empty one are treated the same way.
        String existSubtitleEncodingValue = prefs.getString("subtitles_text_encoding", "");
        AppLogger.INSTANCE.debug("birdgangsubtitle", "existSubtitleEncodingValue : " + existSubtitleEncodingValue + " , lang : " + currentLanguage);
        if(StringUtils.isEmpty(existSubtitleEncodingValue))
        {
            // For example, the locale "ko" stores CP949 and "ru" stores KOI8-R. A language that is
            // not listed, such as "fr", leaves the preference empty, so the check runs again on
            // the next launch.
            if("ko".equalsIgnoreCase(currentLanguage))
            {
                // 한국어 : CP949
                editor.putString("subtitles_text_encoding", "CP949");
                editor.commit();
            }
            else if("ja".equalsIgnoreCase(currentLanguage))
            {
                // 일본 : ISO-2022-JP-2
                editor.putString("subtitles_text_encoding", "ISO-2022-JP-2");
                editor.commit();
            }
            else if("zh".equalsIgnoreCase(currentLanguage))
            {
                // 중국 : GB18030
                editor.putString("subtitles_text_encoding", "GB18030");
                editor.commit();
            }
            else if("ru".equalsIgnoreCase(currentLanguage))
            {
                // 러시아 : KOI8-R
                editor.putString("subtitles_text_encoding", "KOI8-R");
                editor.commit();
            }
            else if("ar".equalsIgnoreCase(currentLanguage))
            {
                // 아라비아 : ISO-8859-6
                editor.putString("subtitles_text_encoding", "ISO-8859-6");
                editor.commit();
            }
        }

        // Runs after the encoding default has been written, so the subtitle setup can already read
        // it.
        AppUtils.initSubtitleEnvironment();

        // 나눔고딕 폰트 설정
        try
        {
            // getExternalFilesDir returns null when shared storage is unavailable. exists() then
            // throws, and the catch falls back to a path under the external storage root.
            File file = getExternalFilesDir(null);
            if(!file.exists())
            {
                file.mkdir();
            }

            GlobalApplication.fontPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "NanumGothic.ttf";
        }
        catch(Exception e)
        {
            // This fallback path is only used for the font path and size check. copyFontAssets
            // always writes into getExternalFilesDir.
            GlobalApplication.fontPath = Environment.getExternalStorageDirectory().getPath() + "/KMP/font/" + "NanumGothic.ttf";
        }

        GlobalApplication.fontName = "NanumGothic";
        AppLogger.INSTANCE.debug("birdgangsubtitle", GlobalApplication.fontPath);
        File compareFile = new File(GlobalApplication.fontPath);
        // Copies again when the file is missing or its size differs from GlobalApplication.fontFileSize, so a
        // partial copy is replaced on a later launch.
        if(compareFile == null || !compareFile.exists() || compareFile.length() != GlobalApplication.fontFileSize)
        {
            // For example, a file that was cut short by an earlier failed copy has the wrong
            // length, so all the bundled fonts are copied again.
            copyFontAssets();
        }

        try {
            // This must succeed before the rest of onCreate runs. On failure the catch below
            // starts the error screen with the runtimeError and message extras.
            AppUtils.initLibVlc();
        }
        catch (LibVlcException e)
        {
            e.printStackTrace();

            final Intent i = new Intent(MainActivity.this, CompatErrorActivity.class);
            i.putExtra("runtimeError", true);
            i.putExtra("message", "LibVLC failed to initialize (LibVlcException)");
            startActivity(i);
            finish();
            // This is the same super-call rule as in checkCpuCompatibility. onCreate sees
            // isFinishing() and returns.
            super.onCreate(savedInstanceState);
        }
    }

    // Copies the bundled .ttf fonts from the assets to the external files directory
    private void copyFontAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            // Lists the names at the root of the assets. Subfolders are not searched.
            files = assetManager.list("");
        } catch (IOException e) {
        }

        for (String filename : files) {
            // Only names ending in "ttf" are copied, and each keeps its name, replacing any file
            // already at that spot.
            if (filename != null && filename.endsWith("ttf")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);
                    File outFile = new File(getExternalFilesDir(null), filename);
                    out = new FileOutputStream(outFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    // Copies in 1 KB chunks, writing only the bytes read each time. A failed copy
                    // is dropped silently, and the wrong file size makes initAppSettings copy it
                    // again next launch.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                } finally {
                    // Each stream is closed in its own try, so a failure to close one still lets
                    // the other close.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * On the help page this goes back to settings. On the five media pages it passes the tap to
     * the fragment's menu handling, and on any other page it does nothing.
     */
    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(currentFragmentId.equals("setting_help")){

                startFragment("setting_normal");

            } else if(currentFragmentId.equals("video")
                    ||currentFragmentId.equals("kmp")
                    ||currentFragmentId.equals("camera")
                    ||currentFragmentId.equals("download")
                    ||currentFragmentId.equals("favorite")) {

                ((MediaFragment) getFragment(currentFragmentId)).onMenuKeyPressed();
            }
        }
    };

    /**
     * Unlike startFragment, this neither pops the back stack nor sends a click log. The fragment
     * is tagged with its id so that onResumeFragments can find it by tag later.
     */
    private void replaceFragment(String id) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft;

        try {
            Fragment oldFragment = fm.findFragmentById(R.id.fragment_placeholder);
            ft = fm.beginTransaction();
            // commit is asynchronous, so the swap happens after this method returns, while
            // currentFragmentId is updated right away.
            ft.replace(R.id.fragment_placeholder, getFragment(id), id);
            ft.commit();

            currentFragmentId = id;

            sendViewLog(id);

        } catch (Exception e) {
            AppLogger.INSTANCE.error("KMP/MainActivity", e);
        }
    }
    
    /**
     * Each known page id sends a "cv" log event and an analytics event. Ids with no branch, such
     * as "about", "ftp" or "network", only reach the debug log.
     */
    private void sendClickLog(String id)
    {
    	AppLogger.INSTANCE.debug("biglog", "sendBigLogById > id : " + id);
        
        if(id.equals("video")) {

            // 모든 미디어 video
            GlobalApplication.sendBigLog("cv", "click_menu_allmedia");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_allmedia", null).build());
        } else if(id.equals("kmp")) {

            // 미디어 kmp
            GlobalApplication.sendBigLog("cv", "click_menu_kmp");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_media", null).build());

        } else if(id.equals("camera")) {

            // 촬영 디스크 camera
            GlobalApplication.sendBigLog("cv", "click_menu_cameraroll");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_cameraroll", null).build());

        } else if(id.equals("download")) {

            // 다운로드 download
            GlobalApplication.sendBigLog("cv", "click_menu_download");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_download", null).build());

        } else if(id.equals("favorite")) {

            // 즐겨찾기 favorites
            GlobalApplication.sendBigLog("cv", "click_menu_favorites");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_favorites", null).build());

        } else if(id.equals("connect")) {

            // 네트워크 connect
            GlobalApplication.sendBigLog("cv", "click_menu_connect");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_connect", null).build());

        } else if(id.equals("google")) {

            // 구글드라이브 googledrive
            GlobalApplication.sendBigLog("cv", "click_menu_googledrive");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_googledrive", null).build());

        } else if(id.equals("directories")) {

            // 파일 탐색 sdcard
            GlobalApplication.sendBigLog("cv", "click_menu_sdcard");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_sdcard", null).build());

        } else if(id.equals("directoriesExt")) {

            // 파일 탐색 ext sdcard
            GlobalApplication.sendBigLog("cv", "click_menu_ext_sdcard");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_ext_sdcard", null).build());

        } else if(id.equals("setting_normal")) {

            // 설정 setting
            GlobalApplication.sendBigLog("cv", "click_menu_setting");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_setting", null).build());

        } else if(id.equals("setting_help")) {

            // 도움말 help
            GlobalApplication.sendBigLog("cv", "click_menu_help");
            GlobalApplication.mEasyTracker.send(MapBuilder.createEvent("user_action", "click", "menu_help", null).build());

        }
    }

    private void sendViewLog(String id) {

        AppLogger.INSTANCE.debug("biglog", "sendViewLogById > id : " + id);

        // Sets the analytics screen name for the page. The ids "connect" and "google" have no
        // branch here, so their view hit keeps the previous screen name.
        if(id.equals("video")) {

            // 모든 미디어 video
            GlobalApplication.mEasyTracker.set("&cd", "allmedia");

        } else if(id.equals("kmp")) {

            // 미디어 kmp
            GlobalApplication.mEasyTracker.set("&cd", "media");

        } else if(id.equals("camera")) {

            // 촬영 디스크 camera
            GlobalApplication.mEasyTracker.set("&cd", "camera");

        } else if(id.equals("download")) {

            // 다운로드 download
            GlobalApplication.mEasyTracker.set("&cd", "download");

        } else if(id.equals("favorite")) {

            // 즐겨찾기 favorites
            GlobalApplication.mEasyTracker.set("&cd", "bookmark");
            
        } else if(id.equals("directories")) {

            // 파일 탐색 sdcard
            GlobalApplication.mEasyTracker.set("&cd", "sdcard");

        } else if(id.equals("directoriesExt")) {

            // 파일 탐색 ext_sdcard
            GlobalApplication.mEasyTracker.set("&cd", "ext_sdcard");

        } else if(id.equals("setting_normal")) {

            // 설정 setting
            GlobalApplication.mEasyTracker.set("&cd", "setting");

        } else if(id.equals("setting_help")) {

            // 도움말 help
            GlobalApplication.mEasyTracker.set("&cd", "help");

        }

        // Sent for every id, known or not.
        GlobalApplication.mEasyTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Every fragment lookup by id in this class goes through the sidebar adapter's registry.
     */
    final Fragment getFragment(String id) {
        return mSidebarAdapter.fetchFragment(id);
    }

    private void startSubtitleTask() {
        subtitleTask = new SubtitleTask(this);
        // From Honeycomb on, the thread pool executor lets the task run alongside other
        // AsyncTasks. A plain execute can queue it behind them on the serial executor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            subtitleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            subtitleTask.execute();
        }
    }

    private void startBigLogService() {

        // Starting the service as well as binding to it keeps it running apart from the binding.
        // The finish override undoes both.
        Intent service = new Intent(this, BigLogService.class);
        startService(service);


        Intent intent = new Intent("intent.action.com.weltabex.service.biglog");
        // Services are bound by explicit intents only (Android 5 on); the action stays, the service checks it.
        intent.setClass(this, BigLogService.class);
        // The binding is asynchronous: GlobalApplication.bigLogService stays null until
        // onServiceConnected runs.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopBigLogService()
    {
        // Does nothing unless GlobalApplication.bigLogService is non-null. An unbind error is logged and the
        // service is still stopped.
        if (GlobalApplication.bigLogService != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                AppLogger.INSTANCE.error("KMP/MainActivity", e);
            }
            Intent service = new Intent(this, BigLogService.class);
            stopService(service);
        }
    }

    /**
     * The list order sets the context menu positions that onItemClick handles: 0 close, 1 sort, 2
     * delete, 3 settings, 4 info. Only the close item is built without a title.
     */
    private List<MenuObject> createMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<MenuObject>();

        MenuObject close = new MenuObject(R.drawable.btn_menu_close_selector);
        menuObjects.add(close);

        MenuObject sort = new MenuObject(R.drawable.btn_menu_sort_selector, "");
        menuObjects.add(sort);

        MenuObject delete = new MenuObject(R.drawable.btn_menu_delete_selector, "");
        menuObjects.add(delete);

        MenuObject setting = new MenuObject(R.drawable.btn_menu_setting_selector, "");
        menuObjects.add(setting);

        MenuObject info = new MenuObject(R.drawable.btn_menu_info_selector, "");
        menuObjects.add(info);

        return menuObjects;
    }

    /**
     * Binds every action bar view field. applyMode and setTitleText use those fields, so both
     * initViews and applyMode call this first if actionBar is still null.
     */
    private void initActionBar() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        actionbar = (RelativeLayout) View.inflate(this, R.layout.layout_actionbar, null);
        logoButton = (Button) actionbar.findViewById(R.id.logo);
        logoButtonLayout = (RelativeLayout) actionbar.findViewById(R.id.logo_btn);
        RelativeLayout adButton = (RelativeLayout) actionbar.findViewById(R.id.icon_ad);

        moreButton = (Button) actionbar.findViewById(R.id.more);

        listTabIcon = (ImageView) actionbar.findViewById(R.id.listTabIcon);
        titleIcon = (ImageView) actionbar.findViewById(R.id.title_icon);
        titleView = (TextView) actionbar.findViewById(R.id.title);
        titleLayout = (LinearLayout) actionbar.findViewById(R.id.title_btn);

        playButton = (Button) actionbar.findViewById(R.id.actionbar_play);
        // Goes through startFragment, so it pops the back stack and sends the settings click log.
        // The context menu's settings item uses replaceFragment instead.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment("setting_normal");
            }
        });

        cancelDeleteView = (TextView) actionbar.findViewById(R.id.tv_delete_cancel);
        // ORs in fake bold while keeping the flags already set on the text.
        cancelDeleteView.setPaintFlags(cancelDeleteView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        cancelDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of toggleDeleteMode decides whether the action bar switches into
                // delete mode or out of it.
                if(currentFragmentId.equals("video")
                        ||currentFragmentId.equals("kmp")
                        ||currentFragmentId.equals("camera")
                        ||currentFragmentId.equals("download")
                        ||currentFragmentId.equals("favorite")) {
                    setDeleteMode(((MediaFragment) getFragment(currentFragmentId)).toggleDeleteMode());
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires.
        cancelDeleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The ad icon in the custom bar is always hidden.
        adButton.setVisibility(View.GONE);

        actionBar.setCustomView(actionbar);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void showSortDialog(){
        // The positions 0, 1 and 2 match the sortMode values and the argument given to
        // MediaFragment.sortBy.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.sort_name));
        list.add(getString(R.string.sort_size));
        list.add(getString(R.string.sort_date));
        SortAdapter adapter = new SortAdapter(this);
        adapter.setItems(list);
        adapter.setSelectedPosition(sortMode);
        // Stores the choice and closes the dialog before sorting. On pages other than the five
        // media ids, only sortMode changes.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                sortMode = position;
                if (sortDialog != null) sortDialog.dismiss();
                if(currentFragmentId.equals("video") || currentFragmentId.equals("kmp")
                        || currentFragmentId.equals("camera") || currentFragmentId.equals("download")) {
                    ((MediaFragment) getFragment(currentFragmentId)).sortBy(position);
                }else if(currentFragmentId.equals("favorite")){
                    ((MediaFragment) getFragment(currentFragmentId)).sortBy(position);
                }
            }
        });

        // Title, colors, header and buttons are set only when the dialog is first created.
        if (sortDialog == null) {
            sortDialog = new AppDialog(this);
            sortDialog.setTitle(getString(R.string.sort));
            sortDialog.setTitleColor("#FFFFFF");
            sortDialog.setHeaderVisible(true);
            sortDialog.setShowButtons(false);
            sortDialog.setMessage((CharSequence) "");
        }
        sortDialog.setAdapter(adapter);

        // The empty listener replaces any dismiss listener set earlier.
        sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        sortDialog.show();

    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions follow createMenuObjects. Position 0 (close) and any unknown position fall
        // through to default and do nothing here.
        switch(position){
            case 1:
                try {
                    showSortDialog();
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }
                break;
            case 2:
                try {
                    // The check only lets the five media ids through. The directories checks
                    // exclude ids that the list check rejects as well.
                    if(!StringUtils.equals(currentFragmentId, "directories") && !StringUtils.equals(currentFragmentId, "directoriesExt") &&
                            (currentFragmentId.equals("video") || currentFragmentId.equals("kmp") || currentFragmentId.equals("camera")
                                    || currentFragmentId.equals("download") || currentFragmentId.equals("favorite"))){
                        setDeleteMode(((MediaFragment)getFragment(currentFragmentId)).toggleDeleteMode());
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }
                break;
            case 3:
                try {
                    // Saving the id lets onBackPressed return to this page from settings or about.
                    previousFragmentId = currentFragmentId;
                    listTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_back));
                    replaceFragment("setting_normal");
                    // Switches to the SETTING mode, which hides the more, play and title icon
                    // views.
                    applyMode(SETTING);
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }
                break;
            case 4:
                try {
                    previousFragmentId = currentFragmentId;
                    listTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_back));
                    // The about page is shown in the FTP mode, whose title is R.string.about.
                    replaceFragment("about");
                    applyMode(FTP);
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Long presses on context menu items are ignored.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Logs the click, clears the back stack, hides the fragment of the page being left, then makes
     * id current and lets refreshFragment show it and set the mode. Any failure is only logged.
     */
    public void startFragment(String id) {
        AppLogger.INSTANCE.debug("KMP/MainActivity", "startFragment > id : " + id);

        FragmentManager fm = getSupportFragmentManager();
        Fragment oldFragment;
        Fragment selectFragment;
        FragmentTransaction ft;

        try {
            oldFragment = fm.findFragmentById(R.id.fragment_placeholder);

            // Each new page starts sorted by name in the sort dialog.
            sortMode = 0;

            // The log is sent before any fragment work, so it is sent even if a later step throws.
            sendClickLog(id);

            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // currentFragmentId still names the old page here, so the old page is the one that
            // gets hidden.
            selectFragment = getFragment(currentFragmentId);
            ft = fm.beginTransaction();
            ft.hide(selectFragment);
            ft.commit();

            currentFragmentId = id;
	
	        // refreshFragment reads currentFragmentId, so the id must be updated first.
	        refreshFragment();

        } catch (Exception e) {
            AppLogger.INSTANCE.error("KMP/MainActivity", e);
        }
    }

    public void setDeleteMode(boolean isdelete)
    {
        AppLogger.INSTANCE.debug("birdgangeditmode", "setActionBarDeleteMode > isdelete : " + isdelete);

        // Delete mode swaps the more and play buttons for the cancel text, and leaving it swaps
        // them back.
        if(isdelete)
        {
            moreButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            cancelDeleteView.setVisibility(View.VISIBLE);
        }
        else
        {
            moreButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            cancelDeleteView.setVisibility(View.GONE);
        }
    }

    private void cancelSubtitleTask () {
        try {
            if (subtitleTask != null) {
                // Only a running task is cancelled, with interruption allowed. A pending or
                // finished task is left as it is and still referenced.
                if (subtitleTask.getStatus() == AsyncTask.Status.RUNNING) {
                    subtitleTask.cancel(true);
                    subtitleTask = null;
                }
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error(getClass().getSimpleName(), e);
        }
    }

    /**
     * Actions are compared ignoring case. The progress values are applied before the views fade in
     * or out.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("org.videolan.vlc.gui.ShowProgressBar".equalsIgnoreCase(action))
                ViewAnimator.fadeIn(loadingImage);
            else if ("org.videolan.vlc.gui.HideProgressBar".equalsIgnoreCase(action))
                ViewAnimator.fadeOut(loadingImage);
            else if ("org.videolan.vlc.gui.ShowTextInfo".equalsIgnoreCase(action)) {
                String info = intent.getStringExtra("info");
                int progress = intent.getIntExtra("progress", 0);
                int max = intent.getIntExtra("max", 0);
                // A null info leaves the old text in place.
                if(info != null) infoText.setText(info);
                infoProgress.setProgress(progress);
                infoProgress.setMax(max);

                // A null info is the hide signal that hideTextInfo sends.
                if(info == null) {

                    ViewAnimator.fadeOut(loadingImage);
                    ViewAnimator.fadeOut(infoLayout);

                } else {

                    ViewAnimator.fadeIn(loadingImage);
                    ViewAnimator.fadeIn(infoLayout);
                }

            }
        }
    };

    /**
     * In logo mode the logo shows and the title has no left margin. Otherwise the logo is hidden
     * and the title is indented by 10 dp, converted by AppUtils.dpToPx.
     */
    public void setTitleText(boolean logoMode, String text){
        LinearLayout.LayoutParams logpar = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if(logoMode){
            logoButton.setVisibility(View.VISIBLE);
            logpar.leftMargin = 0;
        }else{
            logoButton.setVisibility(View.GONE);
            logpar.leftMargin = AppUtils.dpToPx(this, 10.0);
        }
        titleView.setLayoutParams(logpar);
        titleView.setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.INSTANCE.debug("birdganglifecycle", "main > onResume");

        // The popup window service is stopped whenever this screen comes to the front.
        stopService(new Intent(this, PopupWindowService.class));

        // Only the first resume after onStop sets the time, so a pause and resume without a stop
        // keeps the earlier start.
        if(resumeTime == 0) {
            resumeTime = System.currentTimeMillis();
        }

        // After a stop, the session is always checked. After a plain pause, it is checked only if
        // SessionManager said so in onPause.
        if (shouldRefresh) {
            SessionManager.getInstance(this).checkSession(this);
        }

        // Each resume passes the launch intent in again, but intentHandled limits it to a single
        // effect.
        handleIntent(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here so that the next onResume can decide whether to check the session.
        shouldRefresh = SessionManager.getInstance(this).shouldRefresh();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A "pv" log named after this class is sent on every start.
        GlobalApplication.sendBigLog("pv", MainActivity.class.getSimpleName());

        // Paired with activityStop in onStop.
        GlobalApplication.mEasyTracker.activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Whole seconds since resumeTime, using integer division. For example, 125,400 ms gives
        // "125".
        String playtime = "" + (System.currentTimeMillis() - resumeTime) / 1000;
        // Reset so that onDestroy does not report the same span again and the next onResume
        // records a new start.
        resumeTime = 0;

        GlobalApplication.sendUsageTime(playtime, this);

        // The next resume after a stop always checks the session.
        shouldRefresh = true;

        GlobalApplication.mEasyTracker.activityStop(this);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning false turns off the platform search UI, so searchClick has no visible effect.
        return false;
    }

    public void searchClick(View v) {
        onSearchRequested();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the menu key is handled here. Every other key goes to the superclass.
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:

                try {
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment currentFragment = fm.findFragmentById(R.id.fragment_placeholder);
                    // The menu key is consumed even when the page is not a MediaFragment. It
                    // reaches super only if something above throws.
                    if(currentFragment instanceof MediaFragment) {
                        ((MediaFragment) currentFragment).onMenuKeyPressed();
                    }

                    return true;

                }catch(Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }

                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Toggles delete mode on the five media pages without calling setDeleteMode, so the action
        // bar buttons stay as they were.
        if (itemId == R.id.menu_multi_delete) {
            if (!currentFragmentId.equals("directories") && !currentFragmentId.equals("directoriesExt")
                    && (currentFragmentId.equals("video") || currentFragmentId.equals("kmp")
                    || currentFragmentId.equals("camera") || currentFragmentId.equals("download")
                    || currentFragmentId.equals("favorite"))) {
                ((MediaFragment) getFragment(currentFragmentId)).toggleDeleteMode();
            }
        } else if (itemId == R.id.menu_folder_create && !currentFragmentId.equals("directories")) {
            currentFragmentId.equals("directoriesExt");
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(){

        // Initialize ActionBar
        if (actionBar == null) {
            // The custom action bar must exist before applyMode below touches its buttons.
            initActionBar();
        }

        infoLayout = findViewById(R.id.info_layout);
        infoProgress = (ProgressBar) findViewById(R.id.info_progress);
        infoText = (TextView) findViewById(R.id.info_text);
        loadingImage = (LinearLayout) findViewById(R.id.loading_img);
        // Hidden at the start; the progress broadcasts and refreshFragment fade it in and out.
        loadingImage.setVisibility(View.GONE);

        // The ALL_MEDIA mode has no case in applyMode's switch, so it only shows the more and play
        // buttons and never reads the still-null page id.
        applyMode(ALL_MEDIA);

        adView = (AdView) findViewById(R.id.adview_addmob);
        // The listener slides the ad box in once an ad loads and out when loading fails.
        adView.setAdListener(new AdEventListener(this));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adBox = (RelativeLayout) findViewById(R.id.adBox);
        // Starts hidden so that showAdBox, which acts only on a GONE box, can slide it in.
        adBox.setVisibility(View.GONE);

        fragmentPlaceholder = (FrameLayout) findViewById(R.id.fragment_placeholder);

        // Taken right after the views are inflated, using whatever height the action bar view
        // reports at that moment.
        contentHeight = getResources().getDisplayMetrics().heightPixels - actionbar.getHeight();
    }

    /**
     * Mode values for applyMode. ALL_MEDIA, LOCAL_MEDIA, SHARE_BOX and SETTING_HELP have no title
     * case of their own there, apart from LOCAL_MEDIA, so those three only get the default button
     * handling.
     */
    static final int ALL_MEDIA = 0;
    static final int LOCAL_MEDIA = 1;
    static final int NETWORK = 2;
    static final int SHARE_BOX = 3;
    static final int DIRECTORIES = 4;
    static final int DIRECTORIES_EXT = 5;
    static final int SETTING = 6;
    static final int SETTING_HELP = 7;
    static final int FTP = 8;
    static final int GOOGLE = 9;

    private void applyMode(int currentMode) {
        // Cleared on every mode change. Only NETWORK and GOOGLE set it again.
        currentFragment = null;
        this.currentMode = currentMode;

        if(actionBar == null)
        {
            initActionBar();
        }

        switch (currentMode) {
            // The favorites page gets its own title. Other media pages use the fragment's
            // directory name, and the all-videos name or an empty name switches to logo mode with
            // no text.
            case LOCAL_MEDIA:

                if(currentFragmentId.equals("favorite")) {
                    setTitleText(false, GlobalApplication.getAppContext().getString(R.string.dir_favorite));
                    break;
                }

                Fragment fragment = getFragment(currentFragmentId);
                if(fragment instanceof MediaFragment) {
                    String directoryName = ((MediaFragment) fragment).getDirectoryName();
                    if (!TextUtils.isEmpty(directoryName)) {
                        // For example, a directory named "Movies" gives the plain title "Movies",
                        // while the R.string.all_video text shows the logo instead.
                        if(getString(R.string.all_video).equals(directoryName)) {
                            setTitleText(true, "");
                        } else {
                            setTitleText(false, directoryName);
                        }

                    } else {
                        setTitleText(true, "");
                    }
                } else {
                    setTitleText(true, "");
                }
                break;
            case NETWORK:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.network_connect));
                // The cast assumes the registry keeps a NetworkFragment under "connect".
                currentFragment = (NetworkFragment) mSidebarAdapter.getFragment("connect");

                break;
            case DIRECTORIES:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.dir_int));

                break;
            case DIRECTORIES_EXT:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.dir_ext));

                break;
            case SETTING:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.preferences));
                break;
            case FTP:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.about));

                break;
            case GOOGLE:

                setTitleText(true, GlobalApplication.getAppContext().getString(R.string.network_google));
                currentFragment = (GoogleDriveFragment) mSidebarAdapter.getFragment("google");

                break;
            default:
                break;
        }

        // FTP and SETTING hide more, play and the title icon. The directories modes hide only the
        // title icon, and GOOGLE and NETWORK hide only play. Buttons not named in a branch keep
        // their earlier visibility.
        if(currentMode == FTP || currentMode == SETTING){

            menuVisible = false;
            moreButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);

            titleIcon.setVisibility(View.GONE);
        } else if(currentMode == DIRECTORIES || currentMode == DIRECTORIES_EXT){

            menuVisible = true;
            titleIcon.setVisibility(View.GONE);

        }else{
            if(currentMode == GOOGLE || currentMode == NETWORK) {
                menuVisible = true;
                playButton.setVisibility(View.GONE);
            } else {
                // Every other mode, including SETTING_HELP and SHARE_BOX, shows both the more and
                // play buttons.
                menuVisible = true;
                moreButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
            }
        }

        // The listeners are set again on every call, each replacing the previous one.
        logoButtonLayout.setOnClickListener(logoClickListener);

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The "directories" test already matches "directoriesExt", so neither file
                    // browser page opens the context menu.
                    if (!currentFragmentId.contains("directories") && !currentFragmentId.contains("directoriesExt")) {
                        dialogFragment.show(MainActivity.this.getSupportFragmentManager(), "ContextMenuDialog");
                    }
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("KMP/MainActivity", e);
                }
            }
        });

        // The title area takes clicks and does nothing with them.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Starts as "video" so that the first back press from settings or about has a page to return
     * to.
     */
    String previousFragmentId = "video";

    final void refreshFragment() {

        FragmentManager fm = getSupportFragmentManager();
        Fragment oldFragment;
        Fragment selectFragment;
        FragmentTransaction ft;
        
        // Fades out the spinner that onBackPressed shows before it calls this method.
        ViewAnimator.fadeOut(loadingImage);

        oldFragment = fm.findFragmentById(R.id.fragment_placeholder);
        ft = fm.beginTransaction();
        selectFragment = getFragment(currentFragmentId);
        
        // The network and Drive pages reload their content before they are shown again.
        if(currentFragmentId.equals("connect")){
            if(selectFragment instanceof NetworkFragment) {
                ((NetworkFragment)selectFragment).refresh();
            }
        }else if(currentFragmentId.equals("google")){
            if(selectFragment instanceof GoogleDriveFragment) {
            	((GoogleDriveFragment)selectFragment).refresh();
            }
        }
        
        // Replacing with the id as the tag lets onResumeFragments find this fragment by tag after
        // the activity is recreated.
        ft.replace(R.id.fragment_placeholder, selectFragment, currentFragmentId);
        // show undoes any hide that startFragment or onBackPressed applied to this same fragment
        // instance.
        ft.show(selectFragment);
        ft.commit();

        // Every page change tries to slide the ad box in, and showAdBox ignores the call when the
        // box is already showing.
        showAdBox();

        sendViewLog(currentFragmentId);

        // Visibility hints move from the fragment found in the placeholder to the one just
        // selected.
        oldFragment.setUserVisibleHint(false);
        getFragment(currentFragmentId).setUserVisibleHint(true);

        // Maps the page id to its mode. "network" maps to SHARE_BOX and "ftp" to FTP, and any
        // other id, including "about", falls to LOCAL_MEDIA.
        if(currentFragmentId.equals("directories")){
            applyMode(DIRECTORIES);
        }else if(currentFragmentId.equals("directoriesExt")){
            applyMode(DIRECTORIES_EXT);
        } else if(currentFragmentId.equals("setting_normal")){
            applyMode(SETTING);
        } else if(currentFragmentId.equals("setting_help")){
            applyMode(SETTING_HELP);
        } else if(currentFragmentId.equals("network")){
            applyMode(SHARE_BOX);
        } else if(currentFragmentId.equals("connect")){
            applyMode(NETWORK);
        } else if(currentFragmentId.equals("ftp")){
            applyMode(FTP);
        } else if(currentFragmentId.equals("google")){
            applyMode(GOOGLE);
        } else {
            applyMode(LOCAL_MEDIA);
        }
    }

    //back버튼 클릭시 시간 비교 true 면 앱 종료
    private long lastBackPressTime = -1;
    /**
     * Returns true only for a press within 2000 ms of the last stored press. For example, presses
     * at t and t+1500 give false then true, while t+2500 gives false and stores the new time.
     */
    private boolean finishApp() {
        boolean enabledFinishApp = false;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 2000) {
            enabledFinishApp = true;
        } else {
            // A true result does not store the time, so the press it was compared against stays in
            // place.
            lastBackPressTime = currentTime;
        }

        AppLogger.INSTANCE.debug("KMP/MainActivity", "finishApp > enable : " + enabledFinishApp);

        return enabledFinishApp;
    }
    
    private void exitApp()
    {
    	// Only the second quick press reaches the exit logic. A single press shows a toast
    	// instead.
    	if(finishApp())
        {
        	
        	SharedPreferences sp = getSharedPreferences("MainActivity",MODE_PRIVATE);
    		
    		PackageInfo pi = null;
    		try {
    			pi = getPackageManager().getPackageInfo(getPackageName(), 0);
    		} catch (Exception e) {
    		}

    		int currentVersionCode;
    		if (pi != null) {
    			currentVersionCode = pi.versionCode;
    		} else {
    			currentVersionCode = -1;
    		}
    		
    		// The stored version defaults to -1, so on first use it differs from any real version
    		// and the counter starts at 0.
    		int storedVersionCode = sp.getInt("app_version_code", -1);

            AppLogger.INSTANCE.debug("KMP/MainActivity", "finishApp > app_version_code : " + storedVersionCode + ", versionCode : " + currentVersionCode);
    		
    		// A new app version resets the exit counter to 0.
    		if(storedVersionCode != currentVersionCode)
    		{
    			SharedPreferences.Editor editor = sp.edit();
    			editor.putInt("app_version_code", currentVersionCode);
    			editor.putInt("app_launch_count", 0);
    			editor.commit();
    		}

            // In this class the counter grows only here, on quick double-back exits, not on each
            // launch.
            int storedAppCount = sp.getInt("app_launch_count", 0);

            AppLogger.INSTANCE.debug("KMP/MainActivity", "finishApp > app_launch_count : " + storedAppCount + ", versionCode : " + currentVersionCode);
            
            // For example, the first two exits raise the count from 0 to 2, and the third exit
            // sees 2 and opens the dialog with type 2.
            if(storedAppCount == 2 || storedAppCount == 5)
            {
	                // If the dialog cannot be shown, the count stays at 2 or 5, so the dialog is
	                // tried again on the next exit.
	                if (AppUtils.canShowCloseDialog(this)) {
	                
	                sp.edit().putInt("app_launch_count", storedAppCount + 1).commit();
	                
                	Intent intent = new Intent(MainActivity.this, FinishDialogActivity.class);

                    // A count of 2 sends type 2 and a count of 5 sends type 1. This screen does
                    // not finish when the dialog opens.
                    if(storedAppCount == 2)
                    {
                    	intent.putExtra("type", 2);
                    }
                    else
                    {
                    	intent.putExtra("type", 1);
                    }

                    startActivity(intent);

                }
                else
                {
                    finish();
                }
            }
            else if(storedAppCount > 5)
            {
            	// After the count passes 5, exits no longer increment it or show a dialog.
            	finish();
            }
            else //2번, 5번이 아닌 횟수는 카운팅만 추가 하고 종료
            {
            	// Counts 0, 1, 3 and 4 are incremented and then the screen finishes.
            	sp.edit().putInt("app_launch_count", storedAppCount + 1).commit();
            	
            	finish();
            }
            
        }
        else
        {
            Toast.makeText(this, R.string.app_finish_toast_desc, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {

        try
        {
        	// From settings or about, back returns to previousFragmentId. The list icon is
        	// restored and the menu button fades back in.
        	if (currentMode == FTP || currentMode == SETTING) {
                listTabIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_tab));
	            ViewAnimator.fadeIn(moreButton);
	            currentFragmentId = previousFragmentId;

	            FragmentManager fm = getSupportFragmentManager();
		        Fragment oldFragment = getFragment(currentFragmentId);
		        FragmentTransaction ft = fm.beginTransaction();
		        // Hides the target page's fragment before refreshFragment replaces and shows it
		        // again.
		        ft.hide(oldFragment);
		        ft.commit();
		        
		        // Shows the spinner, which refreshFragment then fades out.
		        loadingImage.setVisibility(View.VISIBLE);
		        refreshFragment();
            
            } else {
	        	
	            boolean ret = false;
	            
	            // The network and Drive pages get the back press first. If they return true, it is
	            // consumed.
	            if(currentMode == NETWORK)
	            {
	                ret = ((NetworkFragment)getFragment(currentFragmentId)).handleBackPressed();
	            }
	            else if(currentMode == GOOGLE)
	            {
	                ret = ((GoogleDriveFragment)getFragment(currentFragmentId)).handleBackPressed();
	            }
	            
	            if(!ret)
	            {
	            	// Among the remaining pages, only the five media ids are asked to handle back.
	            	ret = currentFragmentId.equals("video")
			                ||currentFragmentId.equals("kmp")
			                ||currentFragmentId.equals("camera")
			                ||currentFragmentId.equals("download")
			                ||currentFragmentId.equals("favorite");

	                if (ret) {
	                    ret = ((MediaFragment) getFragment(currentFragmentId)).handleBackPressed();
	                }
	            }
	
	            // exitApp runs only when no page took the press. super.onBackPressed is never
	            // called, so this method never closes the screen by itself.
	            if (!ret) {
	            	exitApp();
	            }
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.error("KMP/MainActivity", e);
        }
    }

    @Override
    protected void onDestroy() {

        try{
            // Errors while destroying the banner are logged so the rest of the teardown still
            // runs.
            if(adView != null) {
                adView.destroy();
            }
        }
        catch(Exception e)
        {
            AppLogger.INSTANCE.error("KMP/MainActivity", e);
        }

        // onStop normally resets resumeTime to 0, so this report is sent only when destruction
        // comes without a stop after the last resume.
        if(resumeTime > 0) {
            GlobalApplication.sendUsageTime("" + (System.currentTimeMillis() - resumeTime) / 1000, this);
        }

		AnalyticsTracker.INSTANCE.release();

        super.onDestroy();

        // Called after super.onDestroy, so a running subtitle task is still interrupted on the way
        // out.
        cancelSubtitleTask();
        
        SharedPreferences sp = getSharedPreferences("MainActivity",MODE_PRIVATE);
        // The "video" id is written back, so the next launch's restoreFragmentId starts on the
        // all-videos page.
        sp.edit().putString("fragment", "video").commit();
        
        try
        {
            // On the early-finish path the receiver was never registered, so the
            // IllegalArgumentException is ignored.
            unregisterReceiver(progressReceiver);
        }
        catch(IllegalArgumentException ie)
        {
            
        }
        
        // Ends the whole process, so every static field, including instance and the sidebar
        // registry, starts fresh next time.
        System.exit(0);
    }

    private void restoreFragmentId(){
        SharedPreferences sp = getSharedPreferences("MainActivity",MODE_PRIVATE);
        // Defaults to "video" when nothing is stored.
        currentFragmentId = sp.getString("fragment", "video");
    }

    public void showAdBox() {
        // Acts only while the box is GONE. It slides the box in over 100 ms and resizes the
        // placeholder one second later.
        if (adBox.getVisibility() == View.GONE) {
            ViewAnimator.slideIn(adBox, false, 100);
            adBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fragmentPlaceholder.getLayoutParams();
                    // The height is set from contentHeight, not from the current height. For
                    // example, 1800 px minus a 150 px value for 50 dp gives 1650.
                    param.height = contentHeight - AppUtils.dpToPx(MainActivity.this, 50.0);
                    fragmentPlaceholder.setLayoutParams(param);
                }
            }, 1000);
        }
    }

    public void hideAdBox() {
        // Acts only while the box is VISIBLE. The placeholder height is posted before the
        // slide-out starts.
        if (adBox.getVisibility() == View.VISIBLE) {
            adBox.post(new Runnable(){
                @Override
                public void run() {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) fragmentPlaceholder.getLayoutParams();
                    // Uses contentHeight plus the 50 dp value, so a hide after a show does not
                    // give back the height from before the show.
                    param.height = contentHeight + AppUtils.dpToPx(MainActivity.this, 50.0);
                    fragmentPlaceholder.setLayoutParams(param);
                }});
            ViewAnimator.slideOut(adBox, false, 100);
        }
    }

    public void refreshMediaFragment() {
        // Calls the media fragment's back handler and ignores its result. Pages that are not
        // MediaFragments are left alone.
        Fragment currentFragment = getFragment(currentFragmentId);
        if (currentFragment instanceof  MediaFragment) {
            ((MediaFragment)currentFragment).handleBackPressed();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        FragmentManager fm = getSupportFragmentManager();
        // This is the fragment the FragmentManager placed in the container, possibly restored from
        // saved state.
        Fragment volatileFragment = fm.findFragmentById(R.id.fragment_placeholder);
        boolean needsRefreshing = true;
        if (volatileFragment != null) {
            //find the current fragment in the lists
            needsRefreshing = false;
            // The flat index covers the four static entry lists in this order: media [0,M),
            // network [M,M+N), explorer [M+N,M+N+E), settings [M+N+E,end). FTPAdapter's entries
            // are not part of it.
            for (int i = 0; i < MediaAdapter.entries.size() + ExplorerAdapter.entries.size() + SettingAdapter.entries.size()+ NetworkAdapter.entries.size(); i++) {
                // For example, with M=5, N=2, E=2 and S=3, i=8 reads explorer entry 1 and i=10
                // reads setting entry 1.
                if (i >= MediaAdapter.entries.size()
                        +ExplorerAdapter.entries.size()
                        + NetworkAdapter.entries.size()) {
                    if (SettingAdapter.entries.get(i - MediaAdapter.entries.size()-ExplorerAdapter.entries.size()-NetworkAdapter.entries.size()).id.equals(volatileFragment.getTag())) {
                        needsRefreshing = true;
                        break;
                    }
                }
                else if(i >= MediaAdapter.entries.size()+ NetworkAdapter.entries.size()){
                    if (ExplorerAdapter.entries.get(i - MediaAdapter.entries.size()-NetworkAdapter.entries.size()).id.equals(volatileFragment.getTag())) {
                        needsRefreshing = true;
                        break;
                    }
                }
                else if (i >= MediaAdapter.entries.size()){
                    if(NetworkAdapter.entries.get(i-MediaAdapter.entries.size()).id.equals(volatileFragment.getTag())){
                        needsRefreshing = true;
                        break;
                    }
                }else {
                    if (MediaAdapter.entries.get(i).id.equals(volatileFragment.getTag())) {
                        needsRefreshing = true;
                        break;
                    }
                }
            }
        }

        final int mediaAdapterSize = MediaAdapter.entries.size();

        final int explorerAdapterSize = ExplorerAdapter.entries.size();

        final int settingAdapterSize = SettingAdapter.entries.size();

        final int networkAdapterSize = NetworkAdapter.entries.size();

        AppLogger.INSTANCE.debug("birdgangfragment", "mediaAdapterSize : " + mediaAdapterSize + " , explorerAdapterSize : " + explorerAdapterSize + " , settingAdapterSize : " + settingAdapterSize + " , networkAdapterSize : " + networkAdapterSize);

        // The index ranges here match the loop above. Each id whose fragment the manager recreated
        // is handed back to the registry.
        for (int i = 0; i < mediaAdapterSize + explorerAdapterSize + settingAdapterSize + networkAdapterSize; i++) {
            String fragmentId;
            // needsRefreshing is true only when the placeholder's tag matches one of these ids, or
            // when the placeholder is empty.
            if (i >= mediaAdapterSize + networkAdapterSize + explorerAdapterSize) {
                fragmentId = SettingAdapter.entries.get(i - (mediaAdapterSize + explorerAdapterSize + networkAdapterSize)).id;
            } else if(i >= mediaAdapterSize + networkAdapterSize){
                fragmentId = ExplorerAdapter.entries.get(i - (mediaAdapterSize + networkAdapterSize)).id;
            } else  if(i >= mediaAdapterSize){
                fragmentId = NetworkAdapter.entries.get(i - (mediaAdapterSize)).id;
            }else {
                fragmentId = MediaAdapter.entries.get(i).id;
            }

            //if the fragment has been recreated, restore it
            Fragment recreatedFragment = fm.findFragmentByTag(fragmentId);
            if (recreatedFragment != null) {
                AppLogger.INSTANCE.info("KMP/MainActivity", "Restoring automatically recreated fragment \"" + fragmentId + "\"");
                // After this step, getFragment uses the restored instance for this id.
                mSidebarAdapter.restoreFragment(fragmentId, recreatedFragment);
            }
        }

        // On a cold start the placeholder is empty, so the fragment for the restored id is placed
        // here. A known fragment under another tag is replaced as well.
        if(volatileFragment==null||(!volatileFragment.getTag().equals(currentFragmentId)&&needsRefreshing)){
            //refresh the fragment by recreating it with the same id to avoid duplicates
            Fragment selectFragment = getFragment(currentFragmentId);
            FragmentTransaction ft = fm.beginTransaction();
            // The id is used as the tag, which keeps one fragment per id and lets later lookups
            // find it by tag.
            ft.replace(R.id.fragment_placeholder, selectFragment, currentFragmentId);
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result 2 restarts the session. Every other result only reaches
        // super.
        if(requestCode == 1 && resultCode ==2 ){
            try {
                SessionManager.getInstance(this).restartSession(this, true);
            } catch (Exception e) {
                AppLogger.INSTANCE.error("KMP/MainActivity", e);
            }
        }
    }
    
    @Override
    public void finish()
    {
    	super.finish();

        // Every finish stops the log service, though the unbind is skipped if the binding never
        // connected.
        stopBigLogService();

        // The popup service is also stopped in onResume; both paths stop it.
        stopService(new Intent(this, PopupWindowService.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Portrait shows the ad box and landscape hides it. Android calls this only for
        // configuration changes the activity declares it handles.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

            if (adBox.getVisibility() == View.GONE) {
                showAdBox();
            }
        } else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

            if (adBox.getVisibility() == View.VISIBLE) {
                hideAdBox();
            }
        }
    }

    /**
     * The sliding menu's list: the media, file, network, FTP and setting sections; a row opens its page
     * and the menu closes.
     */
    private void initSidebar() {
        // The order of the sections sets the list positions. FTPAdapter is listed here but is not
        // one of the lists that onResumeFragments scans.
        mSidebarAdapter.addSection(new SideSection(getString(R.string.section_media)), new MediaAdapter(this));
        mSidebarAdapter.addSection(new SideSection(getString(R.string.section_explorer)), new ExplorerAdapter(this));
        mSidebarAdapter.addSection(new SideSection(getString(R.string.section_network)), new NetworkAdapter(this));
        mSidebarAdapter.addSection(new SideSection(getString(R.string.network_ftp)), new FTPAdapter(this));
        mSidebarAdapter.addSection(new SideSection(getString(R.string.section_setting)), new SettingAdapter(this));
        ListView sidebar = (ListView) findViewById(R.id.sidebar_list);
        sidebar.setAdapter(mSidebarAdapter);
        sidebar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = mSidebarAdapter.getItem(position);
                // Section headers are not SidebarEntry objects, so tapping a header does nothing.
                if (item instanceof SidebarAdapter.SidebarEntry) {
                    startFragment(((SidebarAdapter.SidebarEntry) item).id);
                    // The menu toggles after the page starts, and because it is open at that
                    // moment, the toggle closes it.
                    menuToggle();
                }
            }
        });
    }

    /** Opens the sliding menu, or closes it when it is open. */
    public void menuToggle() {
        SlidingPaneLayout menu = (SlidingPaneLayout) findViewById(R.id.sliding_menu);
        // Only a fully closed pane opens. Any other state closes it.
        if (menu.getState() == SlidingPaneLayout.STATE_CLOSED) {
            menu.openPaneEntirely();
        } else {
            menu.closePane();
        }
    }

    /** No message is sent to the screen's handler; it only holds the screen weakly. */
    private static class MainHandler extends WeakHandler<MainActivity> {
        MainHandler(MainActivity owner) {
            super(owner);
        }
    }

    /** Keeps the bound big log service where GlobalApplication's log calls find it. */
    private static class BigLogServiceConnection implements ServiceConnection {
        BigLogServiceConnection(MainActivity activity) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the binder into the AIDL interface, which stays published until the service
            // disconnects.
            GlobalApplication.bigLogService = IBigLogService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes stopBigLogService skip the unbind and the stop.
            GlobalApplication.bigLogService = null;
        }
    }

    /** The banner's box shows once an ad is loaded and hides when none comes. */
    private static class AdEventListener extends AdListener {
        /**
         * A strong reference, held for as long as the AdView keeps this listener.
         */
        private final MainActivity activity;

        AdEventListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded() {
            // showAdBox acts only if the box is hidden, so repeated loads do not resize the
            // placeholder twice.
            activity.showAdBox();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is not used; any failure hides the box.
            activity.hideAdBox();
        }
    }

    /**
     * The method does nothing; callers see no effect.
     */
    public void resetState(){

    }
}
