/*
 * Shows a splash screen that waits briefly and then opens the main screen. onCreate fills the
 * layout, starts the TV box check and checks storage permission. Once permission is held, or once
 * the permission answer arrives, proceedAfterPermission either routes a VIEW intent by its URI
 * host or starts the timers and the interstitial ad load. Navigation can come from the wait timer,
 * a loaded ad or a failed ad, and each of these waits for tvBoxReady. interstitialCanceled, set by
 * the timer, keeps a later ad load from navigating, and both ad callbacks store the ad in
 * GlobalApplication.interstitialAd.
 */
package com.weltabex.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.dialog.AppDialog;
import com.weltabex.thumbnails.DisplayImageOptionManager;
import com.weltabex.model.PushSystemEntry;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.support.ActivityNavigator;
import com.weltabex.tvbox.TvBoxSetup;
import com.weltabex.tvbox.TvBoxSetupCallbacks;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class SplashActivity extends AppCompatActivity {

    private ImageView bgImage, logoImage, logoTextImage, introTextImage;
    private final int splashDurationMillis = 1000;
    /**
     * Set once the wait timer has taken over navigation; onAdLoaded checks it so that an ad
     * finishing later does not open the main screen a second time.
     */
    private boolean interstitialCanceled = false;
    private InterstitialAd interstitialAd = null;
    private Timer tickTimer;
    private TimerTask tickTask;
    private int tickCount;
    /**
     * Wall-clock start of the wait, set in startTimers just before the wait timer is scheduled;
     * the 500 ms minimum and the 1000 ms TV box cutoff are both measured from it.
     */
    long startTimeMillis;
    private Timer waitTimer;
    private Handler delayHandler;
    private Handler uiHandler = new Handler();
    /**
     * True once the TV box setup succeeds, or forced true by the wait timer after more than 1000
     * ms; every navigation path in startTimers and the ad listener waits for it.
     */
    private boolean tvBoxReady = false;

    private void setupTvBox() {
        AppLogger.INSTANCE.log("devtrace", "setTvBox start");
        // Only onSuccess marks the TV box ready; failure and error leave the flag false, so in
        // those cases the wait timer's one-second cutoff is what lets the splash continue.
        new TvBoxSetup(this).start(new TvBoxSetupCallbacks.TvBoxSetupListener() {
            @Override
            public void onSuccess(TvBoxSetupCallbacks.TvBoxSetupResult tvBoxSetupResult) {
                tvBoxReady = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    public void startTimers() {
        try {
            // The ad request starts first so it can race the wait timer below; whichever path
            // meets its conditions first opens the main screen.
            loadInterstitialAd();

            delayHandler =  new Handler();
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },400);

            tickTask = new TimerTask() {
                @Override
                public void run() {
                    tickCount++;
                }
            };

            tickTimer = new Timer();
            // The tick task starts after 10 ms and then increments tickCount once a second until
            // the wait timer or an ad callback cancels it.
            tickTimer.schedule(tickTask, 10, 1000);

            startTimeMillis = System.currentTimeMillis();

            waitTimer = new Timer();
            // Worked timing: with start time T, this task first runs near T+500 and then every 500
            // ms. If setup has already succeeded, it navigates on the first run where more than
            // 500 ms have passed, at about T+500 or T+1000. If setup has not succeeded, the flag
            // is forced once more than 1000 ms have passed, so navigation comes by about T+1500.
            waitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    AppLogger.INSTANCE.log("devtracexz", "waitTimer ..... " + System.currentTimeMillis() + " / " + (startTimeMillis + 500));

                    // stop waiting for the TV box check after one second
                    if (!tvBoxReady) {
                        if (startTimeMillis + 1000 < System.currentTimeMillis()) {
                            tvBoxReady = true;
                        }
                    }

                    if (tvBoxReady && startTimeMillis + 500 < System.currentTimeMillis()) {
                        // Both timers are cancelled before navigating so this task does not fire
                        // again and reopen the main screen.
                        if (waitTimer != null) {
                            waitTimer.cancel();
                        }
                        if (tickTimer != null) {
                            tickTimer.cancel();
                        }
                        AppLogger.INSTANCE.log("devlogadverinterstitial", "TimerTask > time second.");
                        interstitialCanceled = true;

                        // Timer tasks run on a background thread, so starting the activity and
                        // finishing are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                AppLogger.INSTANCE.log("devlogadverinterstitial", "TimerTask > just gogogo > interstitialCanceled : " + interstitialCanceled);
                                ActivityNavigator.openMainActivity(SplashActivity.this);
                                finish();
                            }
                        });
                    }
                }
            }, 500, 500);
        } catch (Exception ex) {
            AppLogger.INSTANCE.log(this.getClass().getSimpleName(), ex);
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                AppLogger.INSTANCE.log("devlogadverinterstitial", "mInterstitialAd > onAdLoaded > interstitialCanceled : " + interstitialCanceled);
                try {
                    // Navigates only if the wait timer has not already done so and the TV box is
                    // ready; otherwise the loaded ad is only stored and the timer keeps control of
                    // navigation.
                    if (!interstitialCanceled && tvBoxReady) {
                        // Cancelling both timers stops the wait task from navigating again after
                        // this callback has done so.
                        tickTimer.cancel();
                        waitTimer.cancel();

                        GlobalApplication.interstitialAd = interstitialAd;
                        ActivityNavigator.openMainActivity(SplashActivity.this);
                        finish();
                    } else {
                        GlobalApplication.interstitialAd = interstitialAd;
                    }
                } catch (Exception ex) {
                    AppLogger.INSTANCE.log("devlogadverinterstitial", ex);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AppLogger.INSTANCE.log("devlogadverinterstitial", "onAdFailedToLoad > errorCode : " + errorCode);

                // When the TV box is not yet ready nothing happens here, and the wait timer stays
                // responsible for navigation.
                if(tvBoxReady) {
                    try {
                        tickTimer.cancel();
                        waitTimer.cancel();

                        GlobalApplication.interstitialAd = interstitialAd;
                        ActivityNavigator.openMainActivity(SplashActivity.this);

                        finish();
                    } catch (Exception ex) {
                        AppLogger.INSTANCE.log("devlogadverinterstitial", ex);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                AppLogger.INSTANCE.log("devlogadverinterstitial", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void handleUriIntent() {
        try {
            Intent intent = getIntent();

            Uri data = intent.getData();
            String scheme = data.getScheme();
            String host = data.getHost();
            String path = data.getPath();
            int port = data.getPort();

            String targetUrl = intent.getStringExtra("target_url");

            AppLogger.INSTANCE.log("devlogschema", "uri :" + data.toString());
            AppLogger.INSTANCE.log("devlogschema", "scheme :" + scheme + ", host :" + host + ", path :" + path + ", port :" + port);
            AppLogger.INSTANCE.log("devlogschema", "targtUrl : " + targetUrl);

            // Hosts are compared case-insensitively against the push types. Example: a host
            // matching the notice type but with a blank target_url fails the first test, also
            // fails the event test, and falls to the last branch, which opens MainPagerActivity
            // with the host and URL as extras. A blank host means there is no push target, so the
            // normal timed splash runs instead.
            if (StringUtils.isNotBlank(host)) {
                if (host.equalsIgnoreCase(PushSystemEntry.PUSH_TYPE.NOTICE.getType()) && StringUtils.isNotBlank(targetUrl)) {
                    // to notice
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(targetUrl)));
                    // Passing 0, 0 suppresses the transition animation; the last branch keeps the
                    // default animation.
                    overridePendingTransition(0, 0);
                    finish();
                } else if (host.equalsIgnoreCase(PushSystemEntry.PUSH_TYPE.EVENT.getType())) {
                    // to event
                    Intent mainIntent = new Intent(this, MainPagerActivity.class);
                    mainIntent.putExtra("target", host);
                    mainIntent.putExtra("target_url", targetUrl);

                    startActivity(mainIntent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    // other move to main
                    Intent mainIntent = new Intent(this, MainPagerActivity.class);
                    mainIntent.putExtra("target", host);
                    mainIntent.putExtra("target_url", targetUrl);

                    startActivity(mainIntent);
                    finish();
                }
            } else {
                startTimers();
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.log(this.getClass().getSimpleName(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Clears any ad left from an earlier launch so that only an ad loaded by this splash is
        // handed on.
        GlobalApplication.interstitialAd = null;
        try {
            // A failure while setting the version label is ignored, and the splash continues
            // without the label.
            TextView versionText = (TextView) this.findViewById(R.id.tv_version);
            versionText.setText(GlobalApplication.getVersionName() + " (" + GlobalApplication.getVersionCode() + ")");
        } catch (Exception ex) {
        }

        bgImage = (ImageView) this.findViewById(R.id.kmp_intro_bg);
        logoImage = (ImageView) this.findViewById(R.id.kmp_intro_logo);
        logoTextImage = (ImageView) this.findViewById(R.id.kmp_intro_logo_text);
        introTextImage = (ImageView) this.findViewById(R.id.kmp_intro_text);

        final LinearLayout lay_contents = (LinearLayout) findViewById(R.id.lay_contents);
        lay_contents.setVisibility(View.VISIBLE);
        bgImage.setVisibility(View.VISIBLE);

        boolean showNavigation = false;
        boolean hasMenuKey = false;

        /* Navigation Bar Space Set */
        try {
            // Reads the platform's config_showNavigationBar flag when it exists. Otherwise it
            // infers the bar from hardware keys: on older SDKs a device lacking back or home keys
            // counts as showing the bar, and on newer ones a device without a permanent menu key
            // does.
            int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
            if (id > 0) {
                showNavigation = getResources().getBoolean(id);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    showNavigation = !(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME));
                } else {
                    hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
                    showNavigation = !hasMenuKey;
                }
            }

            int displayRotation = getScreenOrientation();
            // Only portrait and reverse portrait pad the content, using the system
            // navigation_bar_height dimension as top padding. Any failure in this block is
            // swallowed and the layout stays unpadded.
            if (showNavigation == true) {
                if (displayRotation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && displayRotation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                } else {
                    id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                    if (id > 0) {
                        lay_contents.setPadding(0, getResources().getDimensionPixelSize(id), 0, 0);
                    }
                }
            }
        } catch (Exception ex) {
        }
        /* Navigation Bar Space Set */

        // TV BOX 설정
        setupTvBox();

        // When permission is already held the flow continues at once; otherwise
        // checkStoragePermission shows a dialog and returns false, and onRequestPermissionsResult
        // resumes the flow later.
        boolean permissionCheck = checkStoragePermission();
        AppLogger.INSTANCE.log("devlogadverinterstitial", "result > permissionCheck : " + permissionCheck);

        if (permissionCheck == true) {
            proceedAfterPermission();
        }

        Intent intent = getIntent();

        try {
            SimpleDateFormat curYYYYMMDDFormat = new SimpleDateFormat("yyyyMMdd");
            // Formatting the day as yyyyMMdd and parsing it as a long gives a number whose order
            // matches calendar order, so the event window check below is a plain numeric range.
            long currentTime = Long.parseLong(curYYYYMMDDFormat.format(new Date(System.currentTimeMillis())));

            final long eventImgStartTime = PreferenceUtil.INSTANCE.getSplashStartTime();
            final long eventImgEndTime = PreferenceUtil.INSTANCE.getSplashEndTime();

            AppLogger.INSTANCE.log("SplashActivity", "eventImgStartTime: " + eventImgStartTime + " ,eventImgEndTime: " + eventImgEndTime + " ,currentTime: " + currentTime);

            // The window is inclusive at both ends and needs a positive start, so a stored start
            // of 0 turns the event splash off whatever the end value is.
            if (eventImgEndTime >= currentTime && eventImgStartTime > 0 && eventImgStartTime <= currentTime) {

                // During an event the default logo text is hidden and replaced by the configured
                // text image and background.
                logoTextImage.setVisibility(View.GONE);

                String splashTextUrl = PreferenceUtil.INSTANCE.getSplashTextImagePath();

                // An empty text image path hides the text view; otherwise the image loads with
                // icon_txt_splash passed into the splash display options.
                if (StringUtils.isEmpty(splashTextUrl)) {
                    introTextImage.setVisibility(View.GONE);
                } else {
                    introTextImage.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(splashTextUrl, introTextImage, DisplayImageOptionManager.getInstance().getSplashDisplayImageOptions(R.drawable.icon_txt_splash), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            AppLogger.INSTANCE.log("SplashActivity", "onLoadingComplete > mSplashBtTextIv.width : " + loadedImage.getWidth() + " ,mSplashBtTextIv.height: " + loadedImage.getHeight());
                        }
                    });
                }

                String splashBgUrl = PreferenceUtil.INSTANCE.getSplashBgImagePath();

                if (!StringUtils.isEmpty(splashBgUrl)) {
                    // RGB code check
                    bgImage.setVisibility(View.VISIBLE);
                    // A value starting with '#' is treated as a color string for Color.parseColor,
                    // and anything else is loaded as an image URI. A color string that cannot be
                    // parsed throws into the outer catch, which also skips the codec check below.
                    if (splashBgUrl.startsWith("#")) {
                        bgImage.setBackgroundColor(Color.parseColor(splashBgUrl));
                    } else {
                        ImageLoader.getInstance().displayImage(splashBgUrl, bgImage, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                AppLogger.INSTANCE.log("SplashActivity", "onLoadingComplete > mSplashBgIv.width : " + loadedImage.getWidth() + " ,mSplashBgIv.height: " + loadedImage.getHeight());
                            }
                        });
                    }
                }
            }

            if (intent != null) {
                // The extra defaults to 3, so initCodec runs when the extra is absent or equals 3
                // and is skipped for any other value.
                int value = intent.getIntExtra("params_restart_service", 3);
                AppLogger.INSTANCE.log("devlogintentfilter", "SplashActivity > value : " + value);
                if (3 == value) {
                    GlobalApplication.initCodec();
                }
            }
        } catch (Exception ex) {
            AppLogger.INSTANCE.log("devlogerror", ex);
        }
    }

    public boolean checkStoragePermission() {
        // Returns true below Android M, or when both storage permissions are already granted,
        // meaning checkSelfPermission returned 0 for each. Otherwise it shows the explanation
        // dialog and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionRationaleWriteExternalStorage = false;
            boolean permissionRationaleReadExternalStorage = false;
            int checkSelfPermissionWriteExternalStroage = 0;
            int checkSelfPermissionReadExternalStroage = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkSelfPermissionWriteExternalStroage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                checkSelfPermissionReadExternalStroage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            AppLogger.INSTANCE.log("devlogpermission", "checkPermissionReadExternalStorage > checkSelfPermissionWriteExternalStroage : " + checkSelfPermissionWriteExternalStroage + " , checkPermissionReadExternalStroage : " + checkSelfPermissionReadExternalStroage);

            if (checkSelfPermissionWriteExternalStroage != 0 || checkSelfPermissionReadExternalStroage != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale flags are only logged; the dialog is shown the same way
                    // whatever their values.
                    permissionRationaleWriteExternalStorage = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionRationaleReadExternalStorage = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                AppLogger.INSTANCE.log("devlogpermission", "checkPermissionReadExternalStorage > permissionRationaleWriteExternalStorage : " + permissionRationaleWriteExternalStorage + " , permissionRationaleReadExternalStorage : " + permissionRationaleReadExternalStorage);

                final AppDialog dialog = new AppDialog(this);
                dialog.setTitle(getString(R.string.permission_check_not_granted_title));
                dialog.setMessage(R.string.permission_check_description_for_storage2);
                // The dialog can be cancelled, and cancelling it issues the same permission
                // request as the OK button, so either choice leads to the system prompt.
                dialog.setDialogCancelable(true);
                dialog.setPositiveButton(R.string.ok, new AppDialog.DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface dialogInfo, View v) {
                        try {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Request code 1000 is the one onRequestPermissionsResult matches;
                                // READ_PHONE_STATE is requested along with the two storage
                                // permissions checked above.
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1000);
                            }
                            dialog.dismiss();
                        } catch (Exception ex) {
                            AppLogger.INSTANCE.log("devlogpermission", ex);
                        }
                    }
                });

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1000);
                            }
                            dialog.dismiss();
                        } catch (Exception ex) {
                            AppLogger.INSTANCE.log("devlogpermission", ex);
                        }
                    }
                });

                // Showing the dialog does not block, so the method returns false at once, before
                // the user answers.
                dialog.show();
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000 is handled. Grant results are logged but not checked, so the
        // splash proceeds even when the permissions are denied.
        if (requestCode == 1000) {
            try {
                if (permissions.length > 0) {
                    for (String str : permissions) {
                        AppLogger.INSTANCE.log("devlogpermission", "result Permission : " + str);
                    }
                }
                if (grantResults.length > 0) {
                    for (int s : grantResults) {
                        AppLogger.INSTANCE.log("devlogpermission", "result grant : " + s);
                    }
                }
            } catch (Exception ex) {
                AppLogger.INSTANCE.log("devlogpermission", ex);
            }
            try {
                proceedAfterPermission();
            } catch (Exception ex) {
                AppLogger.INSTANCE.log("devlogpermission", ex);
            }
        }
    }

    public void proceedAfterPermission() {
        try {
            // A VIEW intent carries a URI and is routed by handleUriIntent; any other launch goes
            // through the timed splash.
            String action = getIntent().getAction();

            if (Intent.ACTION_VIEW.equals(action)) {
                handleUriIntent();
            } else {
                startTimers();
            }
        } catch (Exception ex) {
            AppLogger.INSTANCE.log("devlogpermission", ex);
        }
    }

    /**
     * Converts the display rotation into an ActivityInfo orientation constant. It first decides
     * from the rotation and the screen size whether the device's natural orientation is portrait.
     */
    private int getScreenOrientation() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = getDisplayRotation();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();

        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height >= width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Natural-portrait devices: rotation 0 is portrait, 90 is landscape, and 180 and 270
            // give the reversed forms on FROYO and later. Example: a phone at rotation 90 whose
            // width exceeds its height lands here and yields LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            // Natural-landscape devices shift the mapping by a quarter turn. Example: a tablet at
            // rotation 0 whose width exceeds its height fails both tests above and yields
            // LANDSCAPE here, while at rotation 90 it yields PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    private int getDisplayRotation() {
        // Uses the application context's window manager rather than this activity's.
        Context context = GlobalApplication.getAppContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            int rotation = 0;
            try {
                // getRotation is called by reflection; if the lookup or the call fails, the
                // rotation stays 0, which callers read as ROTATION_0.
                Method method_getRotation = display.getClass().getDeclaredMethod("getRotation");
                rotation = (Integer) method_getRotation.invoke(display);
            } catch (Exception ex) {
            }

            return rotation;

        } else {
            // Before FROYO the older getOrientation value is returned instead.
            return display.getOrientation();
        }
    }
}
