/*
 * Runs the main screen: it swaps one of three library fragments (grid or list, directory, audio)
 * into a single container according to the stored display mode, and sends sort, display, edit,
 * select-all, delete and favourite actions to the fragment that matches that mode. A media scanner
 * singleton reports scan start, progress and completion through the callback interfaces. Progress
 * becomes handler messages that drive an info bar, and completion reloads the current page through
 * BackgroundExecutor callbacks. The displayMode field is the shared state these routers read, and
 * it is re-read from GlobalApplication.getRepeatMode() whenever a page is shown, on start and
 * after a scan. The screen also handles bottom-navigation tabs, toolbar logos with a night-mode
 * restart, update and review prompts, a country-code lookup, launch interstitials and the mini
 * audio player, and onDestroy unregisters the receiver and cancels running tasks.
 */
package com.weltabex.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.CoreInstance;
import com.weltabex.core.AudioManager2;
import com.weltabex.database.MediaDatabase;
import com.weltabex.dialog.AppDialog;
import com.weltabex.command.BackgroundExecutor;
import com.weltabex.listener.PlayerListener;
import com.weltabex.adver.HouseAdverTextManager;
import com.weltabex.fragment.MediaContentListDirectoryFragment;
import com.weltabex.fragment.MediaContentListFragment;
import com.weltabex.fragment.MediaContentOverViewFragment;
import com.weltabex.fragments.AudioListFragment;
import com.weltabex.fragments.AudioListFragmentBase;
import com.weltabex.fragments.AudioMiniFragment;
import com.weltabex.fragments.DirectoryFragment;
import com.weltabex.fragments.MediaGridFragment;
import com.weltabex.handler.WeakHandler;
import com.weltabex.interfaces.IRefleshChange;
import com.weltabex.analytics.AppInitializer;
import com.weltabex.listener.AudioEventListener;
import com.weltabex.listener.AudioScanObserver;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.MediaCategoryEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.Util;
import com.weltabex.utils.NetworkStateUtil;
import com.weltabex.settings.PermissionHelper;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.utils.MarketUtil;
import com.weltabex.settings.ViewUtils;
import com.weltabex.support.ActivityNavigator;
import com.weltabex.support.ActivityTracker;
import com.weltabex.support.AdConfig;
import com.weltabex.support.Analytics;
import com.weltabex.support.CountryCodeCallback;
import com.weltabex.common.IntentAction;
import com.weltabex.sync.MediaSyncManager;
import com.weltabex.asynctask.BaseAsyncTask;
import com.weltabex.task.CountryCodeTask;
import com.weltabex.view.widget.CustomEditActionButton;
import com.weltabex.view.widget.CustomFloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The four callback interfaces tie this screen to the scanner (start, progress, finish and
 * audio-finish events), the audio player (show and hide) and the toolbar's sort, display and edit
 * actions.
 */
public class MainPagerActivity extends BaseActivity implements AudioPlayerCallback, AudioEventListener, AudioScanObserver, IRefleshChange {

    private final String tag = "MainPagerActivity";

    private static SortType sortType = SortType.SORT_TYPE_DT;
    /**
     * This is the current library mode. The analytics labels in onCreate name the values: 0 is
     * list, 1 is grid, 2 is directory, 3 is music and 4 is the favourite label. Most routing below
     * treats 2 as directory, 3 as audio and anything else as the grid fragment.
     */
    private int displayMode;

    private CustomFloatingActionButton floatingButton;

    private AudioListFragment audioFragment;
    private MediaGridFragment gridFragment;
    private DirectoryFragment directoryFragment;

    private AudioManager2 mediaScanner;
    /**
     * This is set in onPause to whether the scanner was running, so that onResume can continue the
     * same scan instead of starting a new one.
     */
    private boolean scanNeeded;

    private CustomEditActionButton editButton, favoriteEditButton;

    private View actionBar;
    private View backButton, kmpLogo, moonLogo;
    private TextView titleView, logoTitleView;

    private View infoLayout;
    private ProgressBar infoProgress;
    private TextView infoText;

    /**
     * Set to 1 when the normal edit bar opens and to 2 when the favourite edit bar opens. The exit
     * methods do not reset it.
     */
    private int editState = -1;

    private int versionCode = -1;

    /**
     * True only when no app version code was stored yet. onCreate then stores the current code, so
     * later launches see false.
     */
    private boolean firstRun = false;
    private long lastTimestamp = -1L;

    /**
     * onCreate hands this list to both the grid fragment and the directory fragment through
     * setEntries.
     */
    public List<MediaCategoryEntry> mediaCategoryEntries = new ArrayList<MediaCategoryEntry>();

    private CountryCodeTask countryCodeTask = null;

    private BaseAsyncTask backgroundTask = null;

    private boolean scanInProgress;
    /**
     * uiHandler only carries the numbered info-bar messages and holds the activity weakly.
     * mainHandler is a plain handler used to defer UI work such as tab switches, the update dialog
     * and edit-bar cleanup until the current callback returns.
     */
    private Handler uiHandler = new UiHandler(this);
    private Handler mainHandler = new Handler();

    public enum SortType {
        SORT_TYPE_AZ, SORT_TYPE_ZA, SORT_TYPE_DT, SORT_TYPE_DB
    }

    private String searchQuery = "";

    /**
     * Set by requestRefresh. Nothing else in this class reads it.
     */
    private boolean needsReload = false;

    /**
     * Holds the activity weakly. Once the activity is gone, getOwner() returns null and every
     * message is dropped. Message codes: 2 shows the info layout, 3 hides it, 4 and 5 start and
     * stop the progress bar, 6 sets the info text, 7 updates progress.
     */
    private static class UiHandler extends WeakHandler<MainPagerActivity> {
        /**
         * The activity is held weakly, so a message that arrives after the screen is destroyed
         * finds a null owner and is ignored rather than touching stale views.
         */
        public UiHandler(MainPagerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            MainPagerActivity activity = getOwner();
            if (activity == null) return;

            switch (msg.what) {
                case 4: // start progress bar
                    activity.infoProgress.setVisibility(View.VISIBLE);
                    // The screen stays on only while the progress bar runs. Message 5 clears the
                    // flag again, so each message 4 needs a matching 5.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                case 5: // stop progress bar
                    activity.infoProgress.setVisibility(View.GONE);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                case 6: { // show text info
                    final String text = (String) msg.obj;
                    activity.infoText.setText(text);
                    AppLogger.INSTANCE.log("TEST", "scan > ACTIVITY_SHOW_TEXTINFO info: " + text);

                    // A null text hides the bar at once and cancels any pending show. A non-null
                    // text shows the bar only after 300 ms, and only one show is queued at a time.
                    // If a message 3 arrives within those 300 ms, it removes the pending show, so
                    // a short scan never flashes the bar.
                    if (text == null) {
                        removeMessages(2);
                        activity.infoLayout.setVisibility(View.GONE);
                    } else if (!hasMessages(2)){
                        sendEmptyMessageDelayed(2, 300);
                    }
                    break;
                }

                case 3: // hide info layout
                    removeMessages(2);
                    activity.infoLayout.setVisibility(View.GONE);
                    break;

                case 2: // show info layout
                    if (activity.infoLayout.getVisibility() != View.VISIBLE) {
                        activity.infoLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 7: { // update progress
                    activity.infoProgress.setVisibility(View.VISIBLE);
                    activity.infoLayout.setVisibility(View.VISIBLE);
                    // onScanProgress always sends 100 as the maximum, so the percentage maps
                    // directly onto the bar. For example, arg1 100 and arg2 40 fill it to 40 of
                    // 100. An empty or null title keeps the previous text.
                    final int max = msg.arg1, progress = msg.arg2;
                    final String title = (String) msg.obj;
                    AppLogger.INSTANCE.log("TEST", "scan > ACTIVITY_UPDATE_PROGRESS max: " + max + " ,progress: " + progress + " ,title: " + title);

                    activity.infoProgress.setMax(max);
                    activity.infoProgress.setProgress(progress);

                    if (StringUtils.isNotEmpty(title)) {
                        activity.infoText.setText(title);
                    }
                    break;
                }

            }
        }
    }

    private boolean resumed = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. Actions are compared without regard to
     * case. The show and hide actions only change the keep-screen-on flag, and other actions in
     * the filter change nothing here. A null action throws inside the try and is only logged.
     */
    private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (action.equalsIgnoreCase("com.weltabex.action.ShowProgressBar")) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else if (action.equalsIgnoreCase("com.weltabex.action..HideProgressBar")) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else if (action.equalsIgnoreCase("com.weltabex.action.ShowTextInfo")) {
                    final String info = intent.getStringExtra("info");
                    final int max = intent.getIntExtra("max", 0);
                    final int progress = intent.getIntExtra("progress", 100);
                }
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }
        }
    };

    private boolean adShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The interstitial counter in the shared ad configuration starts from zero each time this
        // screen is created.
        AdConfig.getInstance().interstitialCount = 0;
        
        try {
            AppInitializer.initialize(this);
        } catch (Exception e) {
        }

        // The early return happens before setContentView, so on an unsupported CPU none of the
        // views, fragments or the receiver below exist for this instance.
        if (!CoreInstance.testCompatibleCPU(this)) {
            finish();
            return;
        }

        Log.e("kmp", "Store install : " + MarketUtil.isCheckMarketInstall(this));

        versionCode = GlobalApplication.getVersionCode();
        // A stored version code of -1 means nothing was saved yet. Saving the current code right
        // away makes this the only run where firstRun is true.
        firstRun = PreferenceUtil.INSTANCE.getAppVersionCode() == -1;

        AppLogger.INSTANCE.log(tag, "MainPagerActivity > onCreate > mFirstRun : " + firstRun + " ,this: " + MainPagerActivity.this);
        if (firstRun) {
            PreferenceUtil.INSTANCE.setAppVersionCode(versionCode);
        }

        PermissionHelper.requestStoragePermission(this, false);
        initPermissions();

        // Sync and scanner initialisation run before the layout is inflated, so the scanner
        // singleton already exists when the fragments and page views below use it.
        MediaSyncManager.getInstance().startSync();

        mediaScanner = AudioManager2.getInstance();
        displayMode = GlobalApplication.getRepeatMode();
        AppLogger.INSTANCE.log(tag, "MainPagerActivity > onCreate > mStrDisplayListView : " + displayMode);
        mediaScanner.init();

        setContentView(R.layout.activity_main_pager_sliding);
        initBase(this);
        setRefleshChange(this);

        audioPlayerFilling = findViewById(R.id.audio_player_filling);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarHelper = this.attachToolbar((Toolbar) this.findViewById(R.id.toolbar), true);

        setupToolbar();

        infoLayout = findViewById(R.id.info_layout);
        infoProgress = (ProgressBar) findViewById(R.id.info_progress);
        infoText = (TextView) findViewById(R.id.info_text);


        // Only modes 0 to 4 get a label. Any other mode sends an empty label, and a failure while
        // sending is ignored.
        String lisType = "";
        try {
            if (displayMode == 2) {
                lisType = "type_directory";
            } else if (displayMode == 0) {
                lisType = "type_list";
            } else if (displayMode == 1) {
                lisType = "type_grid";
            } else if (displayMode == 3) {
                lisType = "type_music";                
            } else if (displayMode == 4) {
                lisType = "type_pivorite";
            }

            GlobalApplication.getInstance().sendEventWithLabel("list_type", "list_type", lisType);
        }
        catch (Exception e) {
        }

        // broadcast receiver
        final IntentFilter intentFilter = new IntentFilter();
        // Progress broadcasts from elsewhere in the app reach progressReceiver through this filter
        // while the activity is alive.
        intentFilter.addAction("com.weltabex.action.ShowProgressBar");
        intentFilter.addAction("com.weltabex.action..HideProgressBar");
        intentFilter.addAction("com.weltabex.action.ShowTextInfo");
        intentFilter.addAction(IntentAction.ACTION_REFRESH);
        registerReceiver(progressReceiver, intentFilter);

        // EditActionButton
        actionBar = findViewById(R.id.actionbar);
        // Both edit bars route by displayMode in the same way: 2 goes to the directory fragment, 3
        // goes to the audio fragment and every other mode goes to the grid fragment. Each call
        // receives the mode so the fragment knows which of its views is active.
        editButton = (CustomEditActionButton) findViewById(R.id.btn_edit_action);
        editButton.setEditActionListener(new CustomEditActionButton.EditActionListener() {
            @Override
            public void onCancel() {
                setEditMode(false);
            }

            @Override
            public void onConfirm() {
                try {
                    if (MainPagerActivity.this.displayMode == 2) {
                        if (directoryFragment != null) {
                            directoryFragment.deleteSelected(MainPagerActivity.this.displayMode);
                        }
                    }
                    else if (MainPagerActivity.this.displayMode == 3) {
                        if (audioFragment != null) {
                            audioFragment.deleteSelected(MainPagerActivity.this.displayMode);
                        }
                    }
                    else {
                        if (gridFragment != null) {
                            gridFragment.deleteSelected(MainPagerActivity.this.displayMode);
                        }
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                try {
                    if (MainPagerActivity.this.displayMode == 2) {
                        if (directoryFragment != null) {
                            directoryFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                    else if (MainPagerActivity.this.displayMode == 3) {
                        if (audioFragment != null) {
                            audioFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                    else {
                        if (gridFragment != null) {
                            gridFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }
            }
        });

        // The favourite bar shares the select-all routing with the normal edit bar, but its
        // confirm adds the selected items to favourites instead of deleting them.
        favoriteEditButton = (CustomEditActionButton) findViewById(R.id.btn_editfavorite_action);
        favoriteEditButton.setEditActionListener(new CustomEditActionButton.EditActionListener() {
            @Override
            public void onCancel() {
                setFavoriteEditMode(false);
            }

            @Override
            public void onConfirm() {
                Toast.makeText(getHostContext(), "favorite add", Toast.LENGTH_SHORT).show();

                try {
                    if (MainPagerActivity.this.displayMode == 2) {
                        if (directoryFragment != null) {
                            directoryFragment.addToFavorites(MainPagerActivity.this.displayMode);
                        }
                    }
                    else if (MainPagerActivity.this.displayMode == 3) {
                        if (audioFragment != null) {
                            audioFragment.addToFavorites(MainPagerActivity.this.displayMode);
                        }
                    }
                    else {
                        if (gridFragment != null) {
                            gridFragment.addToFavorites(MainPagerActivity.this.displayMode);
                        }
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                try {
                    if (MainPagerActivity.this.displayMode == 2) {
                        if (directoryFragment != null) {
                            directoryFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                    else if (MainPagerActivity.this.displayMode == 3) {
                        if (audioFragment != null) {
                            audioFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                    else {
                        if (gridFragment != null) {
                            gridFragment.selectAll(MainPagerActivity.this.displayMode, checked);
                        }
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }
            }
        });

        // The button replays the last played item. It looks the stored path up in the database
        // first. When that fails, in directory mode it searches the directory fragment, and
        // otherwise it searches the grid fragment. A blank path only shows a toast.
        floatingButton = (CustomFloatingActionButton) findViewById(R.id.btn_floating_action);
        floatingButton.setOnClickListener(new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                try {
                    String lastLocation = GlobalApplication.getSessionToken();
                    AppLogger.INSTANCE.log(tag, "lastSawVideoLocation : " + lastLocation);
                    if (StringUtils.isBlank(lastLocation)) {
                        Toast.makeText(MainPagerActivity.this, R.string.last_play_video_none, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // When neither the database nor a fragment knows the path, mediaEntry stays
                    // null and the click does nothing.
                    MediaEntry mediaEntry = MediaDatabase.getInstance().findByPath(lastLocation);
                    if (mediaEntry == null && displayMode == 2 && directoryFragment != null) {
                        mediaEntry = directoryFragment.findEntry(lastLocation);
                    }
                    else if (mediaEntry == null && gridFragment != null) {
                        mediaEntry = gridFragment.findEntry(lastLocation);
                    }

                    if (mediaEntry != null) {
                        playEntry(mediaEntry, false);
                        overridePendingTransition(0, 0);
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(this.getClass().getSimpleName(), e);
                }
            }
        });

        // The grid opens in mode 1 when the chosen view mode is 1, otherwise in mode 0.
        if (gridFragment == null) {
            gridFragment = MediaGridFragment.newInstance(
                    GlobalApplication.getDisplayViewModeType() == 1 ? 1 : 0, null);
        }
        // The grid and directory fragments are created once and share the category list, so both
        // see the same entries whichever of them is shown.
        gridFragment.setEntries(mediaCategoryEntries);

        if (directoryFragment == null) {

            directoryFragment = DirectoryFragment.newInstance(0, null);
        }
        directoryFragment.setEntries(mediaCategoryEntries);

        if (audioFragment == null) {
            audioFragment = AudioListFragment.newInstance(0, null);
        }

        try {
            // Each branch shows the page for the stored mode with initStaggered true, so the
            // fragment does its first load. Mode 4 and any other value leave the container empty
            // here, and failures are swallowed.
            if (displayMode == 3) {
                showAudioPagerView(true, 3);
            }
            else if (1 == displayMode) {
                showMediaStaggeredPagerView(true, displayMode);
            }
            else if (displayMode == 0) {
                showMediaListPagerView(true, displayMode);
            }
            else if (2 == displayMode) {
                showDirectoryStaggeredPagerView(true, displayMode);
            }
        }
        catch (Exception e) {

        }

        // pageview
        logPageView();
        GlobalApplication.getInstance().sendScreenView(MainPagerActivity.class.getSimpleName());

        // The update check and the launch ad run after the first page is set up, so any dialog or
        // interstitial opens on top of a populated screen.
        checkAppUpdate();

        showAdOnLaunch();

        attachMiniPlayer();

        // The tracker registration and the mini player are set up after the main fragments, so the
        // mini player's container exists in the inflated layout.
        ActivityTracker.INSTANCE.register(this);

        ((BottomNavigationViewEx) findViewById(R.id.navigation)).c(12);
        ((BottomNavigationViewEx) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            // This field lives in the anonymous listener, so the 300 ms guard applies per
            // navigation view. For example, if a tap at 1000 ms is accepted, a tap at 1250 ms
            // fails the check because 1250 - 300 = 950 is below 1000, and returning false leaves
            // the selection as it was.
            long lastClickTime;

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // ignore taps that follow the previous one within 300 ms
                if (System.currentTimeMillis() - 300 < lastClickTime) {
                    return false;
                }
                
                // Each page switch is posted to mainHandler rather than run inline, so the
                // navigation view finishes handling the selection before the page swap starts.
                lastClickTime = System.currentTimeMillis();
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    switchToPage(2);
                                }
                            });
                        }

                        return true;
                    case R.id.navigation_dashboard:
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dashboard opens page 1 when the chosen view mode is
                                    // 1, otherwise page 0.
                                    if (GlobalApplication.getDisplayViewModeType() == 1)
                                        switchToPage(1);
                                    else
                                        switchToPage(0);
                                }
                            });
                        }
                        
                        return true;
                    case R.id.navigation_notifications:
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    switchToPage(3);
                                }
                            });
                        }

                        return true;
                }
                return false;
            }
        });

        // This marks the tab that matches the starting mode: directory is home, list and grid are
        // dashboard, and music is notifications. Mode 4 leaves the view's default selection.
        if (displayMode == 2) {
            ((BottomNavigationViewEx) findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        }
        else if (displayMode == 0 || displayMode == 1) {
            ((BottomNavigationViewEx) findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        }
        else if (displayMode == 3) {
            ((BottomNavigationViewEx) findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        }
    }

    private void checkAppUpdate() {
        try {
            // A latest version of -1 or lower means no update data is configured, and the whole
            // check is skipped.
            if (AdConfig.getInstance().latestVersion > -1) {                
                long interval = AdConfig.getInstance().checkIntervalDays;

                long blockVersion = AdConfig.getInstance().blockVersion;
                long latestVersion = AdConfig.getInstance().latestVersion;

                AppLogger.INSTANCE.log("qa", "blockVersion : " + blockVersion);

                if (latestVersion > GlobalApplication.getVersionCode()) {

                    // The interval is in days and is turned into milliseconds through long
                    // arithmetic, so large values do not overflow int. For example, with 3 days
                    // the limit is 3 × 86,400,000 = 259,200,000 ms, and the prompt appears when
                    // the stored time is older than that.
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getHostContext());
                    // ask again once the interval has passed, or always when this version is blocked
                    boolean show = prefs.getLong("last_check_version_dayteon", 0) < (System.currentTimeMillis() - interval * 1000 * 60 * 60 * 24);
                    // A running version below blockVersion gets the prompt on every launch,
                    // whatever the interval and the saved time.
                    if (blockVersion > GlobalApplication.getVersionCode()) {
                        show = true;
                    }

                    if (show) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is built inside the posted runnable, so it is
                                    // created after onCreate has returned.
                                    final AppDialog dialog = new AppDialog(getHostContext());
                                    dialog.setTitle(R.string.dialog_info);
                                    dialog.setMessage(R.string.dialog_message_for_service_update);
                                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dlg) {
                                            try {
                                                // Cancelling also saves the current time, so a
                                                // dismissed prompt waits a full interval like an
                                                // accepted one, unless the version is blocked.
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putLong("last_check_version_dayteon", System.currentTimeMillis());
                                                editor.apply();
                                            }
                                            catch (Exception e) {

                                            }
                                        }
                                    });

                                    dialog.setPositiveButton(android.R.string.yes, new AppDialog.DialogButtonListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, View button) {
                                            try {
                                                SharedPreferences.Editor editor = prefs.edit();
                                                editor.putLong("last_check_version_dayteon", System.currentTimeMillis());
                                                editor.apply();
                                            }
                                            catch (Exception e) {

                                            }

                                            final String appPackageName = getPackageName();
                                            try {
                                                // The store app link is tried first. If no activity
                                                // can handle it, the same package id opens in the
                                                // browser through the web URL.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            }
                                            catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                        }
                                    });

                                    dialog.show();
                                }
                            });
                        }
                    }
                }
            }
        }
        catch (Exception e) {

        }
    }

    private void setupToolbar() {
        backButton = findViewById(R.id.action_back);
        kmpLogo = findViewById(R.id.logo_kmp);
        moonLogo = findViewById(R.id.logo_moon);
        logoTitleView = (TextView) findViewById(R.id.logo_title);
        titleView = (TextView) findViewById(R.id.title);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A failure to set the logo image is ignored, and the view keeps whatever image the layout
        // gave it.
        try {
            ((ImageView)kmpLogo).setImageResource(R.drawable.ic_logo_km);
        }
        catch (Exception e) {

        }
        
        {
            // the moon logo is shown outside 07:00-17:59
            try {                
                // SimpleDateFormat "HH" gives the local hour from 00 to 23, which parses to 0–23.
                // For example, at 06:30 the value is 6, which fails hourVal > 6, so the moon logo
                // is shown.
                String hour = new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis()));
                AppLogger.INSTANCE.log("devsort", "night mode : " + hour);
                
                long hourVal = Long.parseLong(hour);

                if (hourVal < 18 && hourVal > 6) {
                    moonLogo.setVisibility(View.GONE);
                    // The tag records the daytime decision so that setHeader can restore the moon
                    // logo's visibility later: -1 keeps it hidden and 1 shows it.
                    moonLogo.setTag(-1);
                }
                else {
                    moonLogo.setVisibility(View.VISIBLE);
                    moonLogo.setTag(1);
                }
            }
            catch (Exception e) {

            }

            kmpLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNightMode();
                }
            });

            moonLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleNightMode();
                }
            });
        }
    }

    private void toggleNightMode() {
        try {
            final boolean isNightMode = PreferenceUtil.INSTANCE.isNightMode();
            // The preference is flipped before the restart is scheduled, so the splash screen
            // already reads the new night-mode value.
            PreferenceUtil.INSTANCE.setNightMode(!isNightMode);
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }

        // restart the app through the splash screen so the new theme applies
        Intent intent = new Intent(MainPagerActivity.this, SplashActivity.class);
        // The alarm fires 100 ms after finishAffinity closes every activity in this task.
        // FLAG_CANCEL_CURRENT with the fixed request code 123456 replaces any restart that is
        // still pending, so rapid taps schedule only one launch.
        intent.putExtra("params_restart_service", 4);
        PendingIntent pendingIntent = PendingIntent.getActivity(MainPagerActivity.this, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);

        ActivityCompat.finishAffinity(this);

        try {
            // The event is sent after the flip, so its label carries the new night-mode value.
            GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "nightmode_main_" + PreferenceUtil.INSTANCE.isNightMode());
        }
        catch (Exception e) {

        }
    }

    public void setHeader(int backButtonVisibility, String title) {
        // A visible back button is used for a directory path and hides all three logo views. A
        // hidden back button brings the logos back, depending on the mode.
        backButton.setVisibility(backButtonVisibility);
        titleView.setText(title);
        if(backButtonVisibility == View.VISIBLE) {
            kmpLogo.setVisibility(View.GONE);
            moonLogo.setVisibility(View.GONE);
            logoTitleView.setVisibility(View.GONE);
        } else {
            kmpLogo.setVisibility(View.VISIBLE);

            if (moonLogo != null) {
                int val = 1;
                try {
                    // A view without a tag gives the string "null". Parsing it throws, val stays 1
                    // and the moon is shown. Only a tag of -1 from daytime keeps it hidden.
                    val = Integer.parseInt("" + moonLogo.getTag());
                }
                catch (Exception e) {

                }

                if (val > 0) {
                    moonLogo.setVisibility(View.VISIBLE);
                }
            }

            // Modes 0 and 1 swap the logo for a "Video" label, mode 3 swaps it for "Music", and
            // mode 2 keeps the logo with no label.
            if (GlobalApplication.getRepeatMode() == 0 || GlobalApplication.getRepeatMode() == 1) {
                kmpLogo.setVisibility(View.GONE);
                logoTitleView.setText("Video");
                logoTitleView.setVisibility(View.VISIBLE);
            } else if (GlobalApplication.getRepeatMode() == 3) {
                kmpLogo.setVisibility(View.GONE);
                logoTitleView.setText("Music");
                logoTitleView.setVisibility(View.VISIBLE);
            } else if (GlobalApplication.getRepeatMode() == 2) {
                logoTitleView.setVisibility(View.GONE);
            }
        }
    }

    public void reloadList(boolean reload) {
        // Only the grid fragment reloads, whichever mode is active.
        if (gridFragment != null) {
            gridFragment.reloadItems(displayMode, reload);
        }
    }

    protected void playEntry(final MediaEntry entry, final boolean resume) {
        // The wrapper flag is set on the entry before the player activity starts with its URI and
        // resume choice.
        entry.setWrapperFlag(8);
        VideoPlayerActivity.start(this, entry.getUri(), resume);
    }

    private void logPageView() {
        Analytics.sendEvent("pv", MainPagerActivity.class.getSimpleName());
    }

    @Override
    public void sortBy(int sortType) {
        try {
            // Any open edit bar is closed first, so a sort never runs while items are selected.
            if (mEditMode) {
                setEditMode(false);
                setFavoriteEditMode(false);
            }

            int sortByType = 0;
            // The current sort setting lives in a different GlobalApplication value per mode:
            // getAudioMode for 0 and 1, getFontSize for 2 and getThemeId for 3. These values, and
            // the paired times, are only logged.
            int sort = GlobalApplication.getAudioMode();// sort type
            long lastsort = GlobalApplication.getLastSyncTime();

            if (GlobalApplication.getRepeatMode() == 2) {
                sort = GlobalApplication.getFontSize();// sort type
                lastsort = GlobalApplication.getLastPlayTime();
            } else if (GlobalApplication.getRepeatMode() == 3) {
                sort = GlobalApplication.getThemeId();// sort type       
                lastsort = GlobalApplication.getInstallTime();
            }

            AppLogger.INSTANCE.log("devsort", "sortType : " + sort + " , sortDirection : " + lastsort + " , sortby : " + sortType);

            // The result equals the requested sort for 0, 1 and 2. Any other request falls through
            // with sortByType still 0.
            switch (sortType) {
                case 0:
                    if (sort == 0) {
                        sortByType = 0;
                    }
                    else {
                        sortByType = 0;
                    }
                    break;
                case 1:
                    if (sort == 1) {
                        sortByType = 1;
                    }
                    else {
                        sortByType = 1;
                    }
                    break;

                case 2:
                    if (sort == 2) {
                        sortByType = 2;
                    }
                    else
                        sortByType = 2;
                    break;
            }

            // The new sort is stored back into the value that matches the mode. Mode 4 or any
            // other mode outside 0–3 matches none of the branches and stores nothing.
            if (GlobalApplication.getRepeatMode() != 0 && GlobalApplication.getRepeatMode() != 1) {
                if (GlobalApplication.getRepeatMode() == 2) {
                    GlobalApplication.setFontSize(sortByType);
                } else if (GlobalApplication.getRepeatMode() == 3) {
                    GlobalApplication.setThemeId(sortByType);
                }
            } else
                GlobalApplication.setAudioMode(sortByType);

            // After storing the setting, only the fragment for the current mode re-sorts.
            // Directory and audio fall back to the grid fragment when their own fragment is null.
            if (displayMode == 2 && directoryFragment != null) {
                directoryFragment.applySort(displayMode);
            }
            else if (audioFragment != null && displayMode == 3) {
                audioFragment.applySort(displayMode);
            }
            else if (gridFragment != null) {
                gridFragment.applySort(displayMode);
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    @Override
    public void displayBy(int displayView) {
        try {
            if (mEditMode) {
                setEditMode(false);
                setFavoriteEditMode(false);
            }

            // Display 1 and any unknown value go to the grid view. Display 4 routes to the empty
            // handler, so the current page stays on screen.
            if (displayView == 0) {
                showMediaListPagerView(false, 0);
            }
            else if (displayView == 2) {
                showDirectoryStaggeredPagerView(false, 0);
            }
            else if (displayView == 3) {
                showAudioPagerView(false, 3);
            }
            else if (displayView == 4) {
                noOperationWithMode(false, 4);
            }

            else {
                showMediaStaggeredPagerView(false, 1);
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    @Override
    public void edit() {
        try {
            // In directory mode with no folder open (empty current path), edit mode cannot start.
            // A failure reading the path does not block the toggle.
            if (displayMode == 2 && directoryFragment != null && TextUtils.isEmpty(directoryFragment.getCurrentPath())) {
                return;
            }
        }
        catch (Exception e) {

        }

        setEditMode(!mEditMode);
    }

    /**
     * The favourite edit bar is always closed, so only one edit bar is on screen. mEditMode is read
     * after setActionBarMode(enabled) has run.
     */
    public void setEditMode(boolean enabled) {
        try {
            if (displayMode == 2 && directoryFragment != null) {
                // The fragment switches its selection UI before the action bar mode changes, so
                // mEditMode below already reflects the request.
                directoryFragment.setEditMode(displayMode, enabled);
            }
            else if (displayMode == 3) {
                if (audioFragment != null) {
                    audioFragment.setEditMode(displayMode, enabled, false);
                }
            }
            else {
                if (gridFragment != null) {
                    gridFragment.setEditMode(displayMode, enabled);
                }
            }


            setActionBarMode(enabled);
            try {
                // Closing the favourite bar first keeps the two edit bars from being on screen
                // together. Its failure is ignored so the normal bar still updates.
                exitFavoriteEditMode();
            }
            catch (Exception e) {
            }

            if (mEditMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    /**
     * The cleanup runs 10 ms later on mainHandler. If setActionBarMode throws, the method returns
     * before either bar is hidden.
     */
    public void scheduleRefresh() {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setActionBarMode(false);
                    }
                    catch (Exception e) {
                        AppLogger.INSTANCE.log(tag, e);
                        return;
                    }

                    try {
                        exitFavoriteEditMode();
                    }
                    catch (Exception e) {

                    }

                    try {
                        exitEditMode();
                    }
                    catch (Exception e) {

                    }
                }
            }, 10);
        }
    }

    /**
     * This does the same cleanup at once instead of delayed. Afterwards it reopens or closes the
     * normal edit bar according to whatever mEditMode now holds.
     */
    public void refreshState() {
        try {
            setActionBarMode(false);
            try {
                exitFavoriteEditMode();
            }
            catch (Exception e) {

            }

            if (mEditMode) {
                enterEditMode();
            } else {
                exitEditMode();
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    private void enterEditMode() {
        // Entering edit mode hides the FAB and the action bar and tints the status bar with the
        // edit colours. exitEditMode undoes each step.
        hideFab();
        editButton.reset();
        actionBar.setVisibility(View.GONE);
        onChangeStatusBarUiSet(ContextCompat.getColor(this, R.color.editPrimaryDark), ContextCompat.getColor(this, R.color.editPrimary));

        editState = 1;
    }

    private void exitEditMode() {
        editButton.hide();
        actionBar.setVisibility(View.VISIBLE);

        // The FAB only returns in portrait. In landscape it stays hidden after the edit bar
        // closes.
        if (Util.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            showFab();
        }

        int color = ContextCompat.getColor(this, R.color.primaryDark);
        try {
            TypedValue typedValue = new TypedValue();
            // The theme attribute overrides the primaryDark default. If resolution throws, the
            // status bar uses primaryDark.
            this.getTheme().resolveAttribute(R.attr.mm_actionbarColors, typedValue, true);
            color = typedValue.data;
        }
        catch (Exception e) {

        }

        onChangeStatusBarUiSet(color, color);
    }

    public void setFavoriteEditMode(boolean enabled) {
        try {
            if (displayMode == 2 && directoryFragment != null) {
                // This mirrors setEditMode's routing, except that the audio fragment gets a true
                // flag to mark favourite editing. It closes the normal bar instead of the
                // favourite bar.
                directoryFragment.setFavoriteEditMode(displayMode, enabled);
            }
            else if (displayMode == 3) {
                if (audioFragment != null) {
                    audioFragment.setEditMode(displayMode, enabled, true);
                }
            }
            else {
                if (gridFragment != null) {
                    gridFragment.setFavoriteEditMode(displayMode, enabled);
                }
            }

            setActionBarMode(enabled);
            try {
                exitEditMode();
            }
            catch (Exception e) {
            }

            if (mEditMode) {
                enterFavoriteEditMode();
            } else {
                exitFavoriteEditMode();
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    private void enterFavoriteEditMode() {
        hideFab();
        // reset() is called each time the bar opens, so a new favourite session starts from a
        // fresh bar state.
        favoriteEditButton.reset();
        actionBar.setVisibility(View.GONE);
        onChangeStatusBarUiSet(ContextCompat.getColor(this, R.color.editPrimaryDark), ContextCompat.getColor(this, R.color.editPrimary));

        editState = 2;
    }

    private void exitFavoriteEditMode() {
        // This restores the same action bar, FAB and status-bar state as exitEditMode, but for the
        // favourite bar.
        favoriteEditButton.hide();
        actionBar.setVisibility(View.VISIBLE);

        if (Util.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            showFab();
        }

        int color = ContextCompat.getColor(this, R.color.primaryDark);

        try {
            TypedValue typedValue = new TypedValue();
            this.getTheme().resolveAttribute(R.attr.mm_actionbarColors, typedValue, true);
            color = typedValue.data;
        }
        catch (Exception e) {

        }

        onChangeStatusBarUiSet(color, color);
    }

    public void updateCheckedCount(int count, int selectAllCount) {
        editButton.setCheckedCount(count);
        // The select-all box follows the counts. For example, 5 of 5 checks it and 4 of 5 unchecks
        // it. With 0 of 0 the counts are equal, so it becomes checked. setAllCheckBox is only
        // called when the state actually differs.
        if (selectAllCount == count) {
            if (!editButton.isAllChecked())
                editButton.setAllCheckBox(true);
        } else {
            if (editButton.isAllChecked())
                editButton.setAllCheckBox(false);
        }
    }

    /** The text ad's close button: the ad is forgotten and the video lists drop its row. */
    public void houseAdTextClose() {
        HouseAdverTextManager.INSTANCE.houseAdverTextClose();
        // Only the three video list fragment types get notified. Any other attached fragment is
        // skipped.
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaContentOverViewFragment) {
                ((MediaContentOverViewFragment) fragment).notifyNoticeItem();
            } else if (fragment instanceof MediaContentListFragment) {
                ((MediaContentListFragment) fragment).notifyNoticeItem();
            } else if (fragment instanceof MediaContentListDirectoryFragment) {
                ((MediaContentListDirectoryFragment) fragment).notifyNoticeItem();
            }
        }
    }

    public void updateItem(MediaEntry entry) {
        AppLogger.INSTANCE.log("qazx", "updateItemAll");

        try {
            int libType = displayMode;
            if (gridFragment != null) {
                // Only the grid fragment gets the update, whatever the mode. A failure is
                // swallowed.
                gridFragment.updateEntry(entry);
            }
        }
        catch (Exception e) {
            
        }
        
    }

    public void setSearchQuery(String query) {
        // Stores whatever is passed, including null. The field starts as an empty string.
        searchQuery = query;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    @Override
    public void onScanStarted(String info) {
        // message 3 hides the info layout
        if (!scanInProgress) {
            // Both branches hide the info layout, so the start of a scan always clears any bar
            // left from an earlier one.
            uiHandler.obtainMessage(3).sendToTarget();
        } else {
            uiHandler.obtainMessage(3).sendToTarget();
        }
    }

    @Override
    public void onScanProgress(int progress, String info) {
        // For example, progress 40 sends max 100, progress 40 and the info text. Progress 100 or
        // more marks the scan finished and hides the bar instead.
        scanInProgress = progress < 100;
        if (scanInProgress) {
            uiHandler.obtainMessage(7, 100, progress, info).sendToTarget();
        } else {
            uiHandler.obtainMessage(3).sendToTarget();
        }
    }

    public void showFab() {
        // The FAB stays hidden while an edit bar is open.
        if (floatingButton != null && !mEditMode) {
            floatingButton.showWithAnimation();
        }
    }

    public void hideFab() {
        if (floatingButton != null) {
            floatingButton.hideWithAnimation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.INSTANCE.log(tag, "MainPagerActivity > onResume > mStrDisplayListView : " + displayMode + " , GlobalApplication.getDisplayViewMode() : " + GlobalApplication.getRepeatMode()
                + " ,Util.getOrientation():" + Util.getOrientation() + " ,mScanNeeded: " + scanNeeded);

        // The callback is registered before any resume, so progress from the resumed scan reaches
        // this activity.
        mediaScanner.registerCallback(this);

        if (scanNeeded) {
            mediaScanner.resumeScan();
        }

        if (getIntent().hasExtra("com.weltabex.action.from_notification")) {
            // Removing the extra means a later resume of the same intent no longer sees it.
            getIntent().removeExtra("com.weltabex.action.from_notification");
        }

        if (mEditMode) {
            // The edit colours are applied again because edit mode survives a pause while the
            // status bar colours may not.
            onChangeStatusBarUiSet(ContextCompat.getColor(this, R.color.editPrimaryDark), ContextCompat.getColor(this, R.color.editPrimary));
        }

        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The mode may change while this screen is stopped. When the stored value differs, the
        // matching page is rebuilt with initStaggered false, so the fragment refreshes instead of
        // loading for the first time.
        if (displayMode != GlobalApplication.getRepeatMode()) {
            displayMode = GlobalApplication.getRepeatMode();

            AppLogger.INSTANCE.log("devdisplaylist", "display list changed mode > mStrDisplayListView : " + displayMode
                    + " displayviewmode : " + GlobalApplication.getRepeatMode());

            // reload items
            try {
                if (displayMode == 1) {
                    showMediaStaggeredPagerView(false, 1);
                } else if (displayMode == 0) {
                    showMediaListPagerView(false, 0);
                } else if (displayMode == 2) {
                    showDirectoryStaggeredPagerView(false, 2);
                }
                else if (displayMode == 3) {
                    showAudioPagerView(false, 3);                    
                }
                else if (displayMode == 4) {
                    noOperationWithMode(false, 4);
                }
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLogger.INSTANCE.log("devlifecycle", "MainPagerActivity > onConfigurationChanged > newConfig.orientation : " + newConfig.orientation);
        // The activity receives the change instead of being recreated. Its fields and fragments
        // stay, and updateLayout adjusts the views.
        updateLayout();
    }

    private void requestScan() {
        // A new scan only starts when none is running. It is reached after the storage permission
        // is granted.
        if (!mediaScanner.isScanning()) {
            mediaScanner.startScan(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isScanning is read before pauseScan is called, and the callback is removed, so no
        // progress reaches a paused screen.
        scanNeeded = mediaScanner.isScanning();
        mediaScanner.pauseScan();
        mediaScanner.unregisterCallback(this);
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        try {
            // state 2: the audio player is expanded, collapse it first
            if (audioManager.getState() == 2) {
                // An expanded player takes the back press and collapses. Nothing else runs for
                // that press.
                audioManager.toggle();

                return;
            }
        }
        catch (Exception e){

        }

        try {
            if (mEditMode) {
                // The negated flag is false, so both edit bars close and the press goes no
                // further.
                final boolean isEditMode = !mEditMode;
                setEditMode(isEditMode);
                setFavoriteEditMode(isEditMode);
                return;
            }

            boolean finish = true;
            if (displayMode == 2) {
                if (directoryFragment != null) {
                    // When the fragment reports true, the screen closes through showReviewDialog.
                    // Otherwise the fragment goes back one level. If anything throws, the default
                    // back behaviour runs.
                    finish = directoryFragment.canGoBack(displayMode);
                }
            } else if (gridFragment != null) {
                finish = gridFragment.canGoBack(displayMode);
            }

            AppLogger.INSTANCE.log("devnavi", "MainPagerActivity > onBackPressed > available : " + finish);
            if (finish) {
                showReviewDialog();
            } else {
                if (displayMode == 2) {
                    if (directoryFragment != null) {
                        directoryFragment.goBack();
                    }
                } else if (gridFragment != null) {
                    gridFragment.goBack();
                }
            }
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
            super.onBackPressed();
        }
    }

    public void requestCountryCode() {       
        String countryCode = PreferenceUtil.INSTANCE.getCountryCode();
        AppLogger.INSTANCE.log(tag, "mGetCountryCodeTask > countryCode : " + countryCode);

        // The lookup runs only while no country code is stored. After one response with status
        // 200, later calls return here.
        if (StringUtils.isNotBlank(countryCode)) {
            return;
        }

        countryCodeTask = new CountryCodeTask(this, new CountryCodeCallback() {
            @Override
            public void onResponse(final HttpResponse response) {
                if (response == null) {
                    return;
                }

                try {
                    int responseCode = response.getResponseCode();

                    AppLogger.INSTANCE.log("devresponsecode", "mGetCountryCodeTask > responseCode : " + responseCode);

                    // Only status 200 stores the body as the country code. Other statuses and a
                    // null response leave the preference empty, so the next call tries again.
                    if (responseCode == 200) {
                        String countryCode = response.getBody();
                        AppLogger.INSTANCE.log(tag, "mGetCountryCodeTask > countryCode : " + countryCode);

                        PreferenceUtil.INSTANCE.setCountryCode(countryCode);
                    }
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }
            }
        });

        // On API 11 and later the task runs on the shared thread pool, so it does not wait behind
        // other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            countryCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            countryCodeTask.execute();
        }
    } 

    public void noOperation() {

    }

    /**
     * Mode 4 routes here, so choosing it leaves the current page and fragments as they are.
     */
    public void noOperationWithMode(boolean initStaggered, int toDisplayMode) {

    }

    public void noOperationFlag(boolean requestContentLazyOperation) {

    }

    public void showAudioPagerView(boolean initStaggered, final int toDisplayMode) {
        setHeader(View.GONE, "");
        hideFab();

        // Each page sets its own cache limit: 0 for list, 1 for grid, 2 for directory and 3 for
        // audio.
        GlobalApplication.setCacheLimit(3);
        displayMode = GlobalApplication.getRepeatMode();

        // Paging is turned off on the audio page and on for the three video pages.
        setPagingEnabled(false);
        setBottomNavVisible(true);
        findViewById(R.id.main_fragment).setVisibility(View.VISIBLE);
        findViewById(R.id.main_audio_fragment).setVisibility(View.GONE);

        // commitAllowingStateLoss lets the swap run even after the instance state was saved, for
        // example from a scan callback. A swap made after saving may be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, audioFragment, AudioListFragmentBase.class.getSimpleName()).commitAllowingStateLoss();        
        
        // A first display, or no synced list yet, starts an auto scan when the preference allows
        // it and otherwise stops scanning. In every other case the audio fragment loads its page
        // directly.
        if (initStaggered || MediaSyncManager.getInstance().fetchList(false) == null) {
            final boolean autoScan = PreferenceUtil.INSTANCE.getAutoScan();
            AppLogger.INSTANCE.log(tag, "AudioListActivity > onCreate > autoScan : " + autoScan);

            if (autoScan) {                    
                mediaScanner.startAutoScan(true);
            } else {
                mediaScanner.stopScan();
            }
        }
        else {
            if (audioFragment != null) {
                audioFragment.loadPage(displayMode, toDisplayMode);
            }
        }
    }

    public void showMediaTypePagerView(int toDisplayMode) {
        try {
            List<MediaCategoryEntry> categoryEntries = AudioManager2.getInstance().getCategoryEntries();
            AppLogger.INSTANCE.log(tag, "showMediaTypePagerView > mediaCategoryEntries size : " + categoryEntries.size() + " , type : " + toDisplayMode);

            // With no categories from the scanner, nothing is scheduled and the current page
            // stays.
            if (categoryEntries.size() <= 0) {
                return;
            }

            BackgroundExecutor executor = new BackgroundExecutor();
            executor.execute(new PagerLoadCallback(false, toDisplayMode));
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    /**
     * The BackgroundExecutor reports through onSuccess, which shows the page for pagerType and
     * then starts the lazy work. Types other than 0, 1 and 2 only get the lazy work.
     */
    public class PagerLoadCallback implements PlayerListener {
        boolean initialLoad = true;
        int pagerType = 1;

        public PagerLoadCallback(boolean initialLoad, int pagerType) {
            this.pagerType = pagerType;
            this.initialLoad = initialLoad;
        }

        @Override
        public void onSuccess() {
            try {
                if (1 == pagerType) {
                    showMediaStaggeredPagerView(initialLoad, pagerType);
                }
                else if (pagerType == 0) {
                    showMediaListPagerView(initialLoad, pagerType);
                }
                else if (2 == pagerType) {
                    showDirectoryStaggeredPagerView(initialLoad, pagerType);
                }

                requestLazyContent();
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }
        }

        @Override
        public void onFailure() {
        }
    }

    public void showMediaStaggeredPagerView(boolean initStaggered, int type) {
        setHeader(View.GONE, "");
        showFab();

        // The same grid fragment serves both the grid and the list page. Grid mode uses
        // initStaggered and list mode uses initList.
        GlobalApplication.setCacheLimit(1);
        displayMode = GlobalApplication.getRepeatMode();

        AppLogger.INSTANCE.log("devdisplaylist", "showMediaStaggeredPagerView > init : " + initStaggered + " , type : " + type + " , mStrDisplayListView : "
                + displayMode);

        setPagingEnabled(true);
        setBottomNavVisible(true);
        findViewById(R.id.main_fragment).setVisibility(View.VISIBLE);
        findViewById(R.id.main_audio_fragment).setVisibility(View.GONE);

        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, gridFragment, MediaGridFragment.class.getSimpleName()).commitAllowingStateLoss();

        if (gridFragment != null) {
            gridFragment.initStaggered(displayMode, initStaggered, type);
        }
    }

    public void showMediaListPagerView(boolean initStaggered, int type) {
        setHeader(View.GONE, "");
        showFab();

        GlobalApplication.setCacheLimit(0);
        displayMode = GlobalApplication.getRepeatMode();

        AppLogger.INSTANCE.log("devdisplaylist", "showMediaListPagerView > init : " + initStaggered + " , type : " + type + " , mStrDisplayListView : "
                + displayMode);

        setPagingEnabled(true);
        setBottomNavVisible(true);
        findViewById(R.id.main_fragment).setVisibility(View.VISIBLE);
        findViewById(R.id.main_audio_fragment).setVisibility(View.GONE);
        
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, gridFragment, MediaGridFragment.class.getSimpleName()).commitAllowingStateLoss();

        if (gridFragment != null) {
            gridFragment.initList(displayMode, initStaggered, type);
        }
    }

    public void showDirectoryStaggeredPagerView(boolean initStaggered, int type) {        
        boolean header = false;

        try {
            if (directoryFragment != null) {
                // A non-empty path means a folder is open, so the header shows the back button
                // with the path. A null fragment, an empty path or an error shows the plain
                // header.
                String path = directoryFragment.getCurrentPath();
                if (!TextUtils.isEmpty(path)) {
                    header = true;

                    setHeader(View.VISIBLE, path);
                }
            }
        }
        catch (Exception e) {

        }

        if (!header) {
            setHeader(View.GONE, "");
        }

        showFab();

        GlobalApplication.setCacheLimit(2);
        displayMode = GlobalApplication.getRepeatMode();

        AppLogger.INSTANCE.log("devdisplaylist", "showDirectoryStaggeredPagerView > init : " + initStaggered + " , type : " + type + " , mStrDisplayListView : "
                + displayMode);

        setPagingEnabled(true);
        setBottomNavVisible(true);
        findViewById(R.id.main_fragment).setVisibility(View.VISIBLE);
        findViewById(R.id.main_audio_fragment).setVisibility(View.GONE);
        
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, directoryFragment, DirectoryFragment.class.getSimpleName()).commitAllowingStateLoss();

        if (directoryFragment != null) {
            directoryFragment.initStaggered(displayMode, initStaggered, type);
        }
    }

    @Override
    public void onScanCompleate() {
        // The mode is re-read before the callback decides which page to rebuild, so a change made
        // during the scan is picked up.
        displayMode = GlobalApplication.getRepeatMode();
        AppLogger.INSTANCE.log("devlifecycle", "onScanCompleate > mStrDisplayListView : " + displayMode);
        try {
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.execute(new MediaScanCallback(false));
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    public void requestLazyContent() {
        ViewUtils.refreshFab(floatingButton);

        int launch = GlobalApplication.getLaunchCount();
        AppLogger.INSTANCE.log("devadverlife", "requestContentLazyOperation > networkAvailable : " + launch);
        // The country-code lookup is skipped while the launch count from GlobalApplication is
        // below 1.
        if (launch >= 1) {
            requestCountryCode();
        }
    }

    public void requestRefresh() {
        // Only the fragment for the current mode refreshes. Directory goes to the directory
        // fragment and every other mode goes to the grid fragment.
        needsReload = true;
        if (displayMode == 2) {
            if (directoryFragment != null) {
                directoryFragment.refresh();
            }
        } else if (gridFragment != null) {
            gridFragment.refresh();
        }
    }

    private void showReviewDialog() {
        long nowTime = System.currentTimeMillis();
        // This reads the launch counter that onDestroy increments. The review prompt appears only
        // when the counter is exactly 5 and a network is available. For example, 4 or 6 closes the
        // screen at once. With the prompt shown, both buttons close the screen, and OK first opens
        // the rating page.
        int appLaunchCount = PreferenceUtil.INSTANCE.getCountAppLaunch();
        AppLogger.INSTANCE.log(tag, "appLaunchCount : " + appLaunchCount);

        if (appLaunchCount == 5) {
            boolean networkAvailable = NetworkStateUtil.INSTANCE.isNetworkAvailable();
            AppLogger.INSTANCE.log(tag, "networkAvailable : " + networkAvailable);

            if (networkAvailable) {
                AppDialog dialog = new AppDialog(this);
                dialog.setMessage(R.string.dialog_review_desc);
                dialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View button) {
                        try {
                            ActivityNavigator.openRatingPage(MainPagerActivity.this);
                            dialog.dismiss();
                            finish();
                        }
                        catch (Exception e) {
                            AppLogger.INSTANCE.log(tag, e);
                        }
                    }
                });

                dialog.setNegativeButton(android.R.string.no, new AppDialog.DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialog, View button) {
                        try {
                            dialog.dismiss();

                            finish();
                        }
                        catch (Exception e) {
                            AppLogger.INSTANCE.log(tag, e);
                        }
                    }
                });

                dialog.show();
            } else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Request code 255 is the storage permission request. Granting it starts a scan, and
            // denying it shows the denial notice.
            case 255: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestScan();

                } else {
                    // Permission Denied
                    PermissionHelper.showPermissionDenied(this, false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLogger.INSTANCE.log(tag, "onActivityResult > requestCode : " + requestCode);
        
        switch (requestCode) {
            // A result for request code 0 closes this screen, whatever the result code.
            case 0: {
                try {                    
                    finish();                    
                }
                catch (Exception e) {
                    AppLogger.INSTANCE.log(tag, e);
                }

                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLogger.INSTANCE.log(tag, "onDestroy()");

        try {
            int launchCount = PreferenceUtil.INSTANCE.getCountAppLaunch();
            // The launch counter is incremented before the receiver is removed, so a failure
            // during unregistering does not skip the count. That failure would skip cancelTasks.
            PreferenceUtil.INSTANCE.setCountAppLaunch(launchCount + 1);

            unregisterReceiver(progressReceiver);
            cancelTasks();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelTasks() {
        // Only tasks in the RUNNING state are cancelled and cleared. A task that is pending or
        // finished keeps its reference.
        if (backgroundTask != null && backgroundTask.getStatus() == AsyncTask.Status.RUNNING) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }

        if (countryCodeTask != null && countryCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            countryCodeTask.cancel(true);
            countryCodeTask = null;
        }
    }

    private void showAdOnLaunch() {
        // A threshold below 1 turns off the launch interstitial.
        if (AdConfig.getInstance().launchAdThreshold < 1) {
            return;
        }

        loadFacebookInterstitial();
    }

    private void showAdOnResume() {  
        if (AdConfig.getInstance().resumeAdThreshold < 1) {
            return;
        }

        // adShown limits the resume interstitial to one request per activity instance.
        if (adShown) {
            return;
        }

        adShown = true;
        loadFacebookInterstitial();
    }

    private void loadFacebookInterstitial() {
        // The ad is shown as soon as it loads. On an error it is destroyed and the other
        // interstitial network is tried.
        final com.facebook.ads.InterstitialAd facebookAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                AppLogger.INSTANCE.log("qa", "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                AppLogger.INSTANCE.log("qa", "onInterstitialDismissed");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                AppLogger.INSTANCE.log("qa", "onError");

                try {
                    facebookAd.destroy();
                }
                catch (Exception e) {

                }

                // fall back to AdMob
                loadAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                AppLogger.INSTANCE.log("qa", "onAdLoaded");

                facebookAd.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                AppLogger.INSTANCE.log("qa", "onAdClicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                AppLogger.INSTANCE.log("qa", "onLoggingImpression");
            }
        });

        facebookAd.loadAd();
    }

    private void loadAdMobInterstitial() {
        final InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The listener shows the interstitial as soon as it loads.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                try {
                    if (interstitial != null) {
                        interstitial.show();
                    }
                }
                catch (Exception e) {

                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
    }

    private void attachMiniPlayer() {
        AudioMiniFragment miniFrag = new AudioMiniFragment();
        // The mini player starts with its user-visible hint off. A plain commit is used because
        // this runs in onCreate, before any state is saved.
        miniFrag.setUserVisibleHint(false);

        getSupportFragmentManager().beginTransaction().replace(R.id.audio_mini_frame, miniFrag).commit();
    }

    public void setScanReplace() {
        AppLogger.INSTANCE.log("audioplayer", "setScanReplace");

        if (mediaScanner != null) {
            mediaScanner.replaceScan();
        }
    }

    @Override
    public void showAudioPlayer() {
        AppLogger.INSTANCE.log("audioplayer", "showAudioPlayer");

        findViewById(R.id.audio_mini_frame).setVisibility(View.VISIBLE);
        try {
            audioPlayerFilling.setVisibility(View.VISIBLE);
            // The container and filler become visible at once. The expand step is posted and then
            // runs through AudioCommanderCallback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BackgroundExecutor executor = new BackgroundExecutor();
                    executor.execute(new AudioCommanderCallback());
                }
            });
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }
    }

    @Override
    public void hideAudioPlayer() {
        AppLogger.INSTANCE.log("audioplayer", "hideAudioPlayer");

        findViewById(R.id.audio_mini_frame).setVisibility(View.GONE);

        try {
            // The player collapses and the filler is hidden in one try block, so if collapse
            // throws the filler stays visible. The audio fragment is released either way.
            audioManager.collapse();
            audioPlayerFilling.setVisibility(View.GONE);
        }
        catch (Exception e) {
            AppLogger.INSTANCE.log(tag, e);
        }

        try {
            if (audioFragment != null) {
                audioFragment.release();
            }
        }
        catch (Exception e) {

        }
    }

    public void hideMiniPlayer() {
        findViewById(R.id.audio_mini_frame).setVisibility(View.GONE);
    }

    public class AudioCommanderCallback implements PlayerListener {
        @Override
        public void onSuccess() {
            AppLogger.INSTANCE.log("audioplayer", "ShowAudioPlayerCommander");
            findViewById(R.id.audio_mini_frame).setVisibility(View.VISIBLE);

            try {
                // state 0: the audio player is collapsed
                if (audioManager.getState() == 0) {
                    AppLogger.INSTANCE.log("devaudiocontroler", "MainPagerActivity ShowAudioPlayerCommander .. ");

                    // Only a collapsed player (state 0) is toggled open. A player in any other
                    // state keeps its state, and the filler becomes visible either way.
                    audioManager.toggle();
                }

                audioPlayerFilling.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }
        }

        @Override
        public void onFailure() {
        }
    }

    public class MediaScanCallback implements PlayerListener {
        boolean refresh = false;

        public MediaScanCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess() {
            try {
                // Modes 0, 1 and 2 rebuild their video page through showMediaTypePagerView. Every
                // mode then refreshes the audio fragment.
                if (displayMode == 1) {
                    showMediaTypePagerView(1);
                } else if (displayMode == 0) {
                    showMediaTypePagerView(0);
                }
                else if (displayMode == 2) {
                    showMediaTypePagerView(2);
                }
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }

            refreshAudioFragment();
        }

        @Override
        public void onFailure() {
        }
    }

    public class AudioScanCallback implements PlayerListener {
        boolean refresh = false;

        public AudioScanCallback(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        public void onSuccess() {
            try {
                if (audioFragment != null) {
                    // The refresh flag given to the constructor is passed to the audio fragment's
                    // list refresh before the fragment is refreshed as a whole.
                    audioFragment.refreshList(refresh);
                }
            }
            catch (Exception e){

            }

            try {
                refreshAudioFragment();
            }
            catch (Exception e) {
                AppLogger.INSTANCE.log(tag, e);
            }
        }

        @Override
        public void onFailure() {
        }
    }

    @Override
    public void onAudioScanCompleate() {
        AppLogger.INSTANCE.log("audioplayer", "onAudioScanCompleate");

        try {
            BackgroundExecutor executor = new BackgroundExecutor();
            executor.execute(new AudioScanCallback(true));
        }
        catch (Exception e) {
            // If the executor cannot be created or started, the audio fragment is refreshed
            // directly, so the list still updates.
            refreshAudioFragment();
            AppLogger.INSTANCE.log(tag, e);
        }
    }

}
