package com.weltabex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaRouter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.EncodingListAdapter;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.AppIntegrityChecker;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.EncodingOption;
import com.weltabex.model.MediaItem;
import com.weltabex.player.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.support.AdConfig;
import com.weltabex.support.IntentActions;
import com.weltabex.task.CodecFinder;
import com.weltabex.task.InfoPanel;
import com.weltabex.ui.AppDialog;
import com.weltabex.ui.MediaManager;
import com.weltabex.video.SurfaceController;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.MediaPlayer;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener,
    View.OnLongClickListener,
    PlayerEventListener,
    PlaybackService.ServiceCallback,
    PlaybackService.Listeners.ConnectionCallback,
    IVLCVout.Callback,
    IVLCVout.OnNewVideoLayoutListener {

    private Uri mediaUri;
    private PlaybackService playbackService;

    private final ArrayList<String> audioList;
    private ArrayList<String> subtitleList;
    private MediaPlayer.TrackDescription[] audioTracks;
    private MediaPlayer.TrackDescription[] subtitleTracks;

    private int brightnessLevel;

    private boolean brightnessInitialized;
    private boolean adShown;
    private boolean doubleTapDisabled;
    private boolean active;
    private boolean controlsLocked;
    private boolean isFullscreen;
    private boolean isSeekingEnabled;

    private float touchStartX;
    private int seekPosition;
    private long pendingSeekTime;
    private int retryCount;

    private long lastSeekTime;
    private int abRepeatStart;
    private long abRepeatStart2;
    private long abRepeatEnd2;
    private long bufferedMs;
    private float playbackRate;

    private MediaManager localMediaLoader;

    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookAd;
    private InfoPanel adController;

    public static Activity thisClass;

    private CodecFinder codecFinder;
    private MediaRouter mediaRouter;
    private Presentation2 presentation;

    private ArrayList<MediaItem> browserItems;

    private AppDialog audioPopup;

    private String currentServerUrl;

    private final DialogInterface.OnDismissListener dismissListener;

    /**
     * Only tasks in RUNNING state are cancelled and cleared. A pending or finished task keeps its
     * reference. cancel(true) also interrupts the worker thread.
     */
    public void onCancelTask() {
        if (codecFinder != null) {
            if (codecFinder.getStatus() == AsyncTask.Status.RUNNING) {
                codecFinder.cancel(true);
                codecFinder = null;
            }
        }

        if (adController != null) {
            if (adController.getStatus() == AsyncTask.Status.RUNNING) {
                adController.cancel(true);
                adController = null;
            }
        }

    }

    public static Intent getIntentForGoogleDrive(String action,
                                                 Context context,
                                                 Uri item_location,
                                                 String title,
                                                 boolean from_start,
                                                 int from_position,
                                                 String subtitles_location,
                                                 long from_time, int audioTrack, int subTrack) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setAction(action);
        intent.putExtra("item_location", item_location);
        intent.putExtra("title", title);
        intent.putExtra("from_start", from_start);
        intent.putExtra("meida_item_position", from_position);
        intent.putExtra("subtitles_location", subtitles_location);
        intent.putExtra("media_is_gdrive", true);
        intent.putExtra("media_audio_track", audioTrack);
        intent.putExtra("media_sub_track", subTrack);
        intent.setData(item_location);
        // from_time is added only when positive, so a zero or negative time leaves the extra
        // absent.
        if (from_time > 0) {
            intent.putExtra("from_time", from_time);
        }

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. The
        // flag is skipped only when the context is an Activity and from_position is -1. A real
        // position adds both the flag and opened_position, even from an Activity.
        if (from_position == -1 && (context instanceof Activity)) {
            // don't add extra
        } else {
            if (from_position != -1) {
                intent.putExtra("opened_position", from_position);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        return intent;
    }

    /**
     * Runs the download on its own thread. Spaces are turned into %20 first, because java.net.URI
     * rejects raw spaces with a URISyntaxException.
     */
    class FileDownloadThread extends Thread {

        String downHost;
        String destPath;

        FileDownloadThread(String host, String path) {
            downHost = host.replaceAll(" ", "%20");
            destPath = path;
        }

        public void run() {

            AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작" + downHost + "::" + destPath);

            try {
                URI uri = new URI(downHost);
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작0");

                // toASCIIString percent-encodes non-ASCII characters so that URL can accept the
                // address.
                URL url = new URL(uri.toASCIIString());
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작1");

                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작2");

                // Connect timeout is 10000 ms, that is 10 seconds. No read timeout is set, so a
                // stalled transfer can block this thread.
                httpConn.setConnectTimeout(10000);
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작3");

                httpConn.setUseCaches(false);
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작4" + httpConn.getResponseCode());

                // 서버에서 파일을 읽어들이는 작업
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작5");

                    InputStream is = null;
                    FileOutputStream fos = null;
                    java.io.File file = null;

                    //file = 파일명을 포함한 전체 경로명으로
                    file = new java.io.File(destPath, currentServerUrl);
                    fos = new FileOutputStream(file);
                    AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작6");
                    is = httpConn.getInputStream();

                    AppLogger.INSTANCE.debug("VideoPlayerActivity", "http 주소 다운로드 시작7");

                    // Reads in 1024-byte chunks and logs each one. For example, a 1 MB file
                    // produces about 1024 log lines. read() returns -1 at end of stream, which
                    // ends the loop.
                    int fileSize = 1024;
                    byte[] data = new byte[fileSize];
                    int readSize;
                    int downloadedSize = 0;

                    while ((readSize = is.read(data)) > 0) {
                        fos.write(data, 0, readSize);
                        downloadedSize += readSize;
                        AppLogger.INSTANCE.debug("VideoPlayerActivity", " downloadedSize : " + downloadedSize);
                    }

                    fos.close();
                }

                httpConn.disconnect();

                // Runs whenever no exception was thrown, including when the status was not 200.
                // Any exception skips it silently.
                applyDownloadedSubtitle();
            } catch (Exception e) {
            }
        }
    }

    /**
     * serverUrl and localPath must be assigned before start(), because run() reads them directly.
     */
    class ServerUrlChecker extends Thread {

        String serverUrl;
        String localPath;

        public void run() {

            AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);
            int responseCode;
            Map headers;
            String message;

            try {
                URI uri = new URI(serverUrl);
                String asciiInternetAddress = uri.toASCIIString();
                URL url = new URL(asciiInternetAddress);

                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setConnectTimeout(10000);
                httpConn.setUseCaches(false);
                // With redirects off, a 301 or 302 reply is not followed and counts as not OK.
                httpConn.setInstanceFollowRedirects(false);

                responseCode = httpConn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    headers = httpConn.getHeaderFields();
                    message = httpConn.getResponseMessage();
                }
                httpConn.disconnect();

            } catch (Exception e) {
                System.out.println("주소 Error" + e.getMessage());
            }

        }

    }

    /**
     * The isFinishing() guard makes repeated calls no-ops, so the first result code set is the one
     * returned. Position and duration are attached only when both a media URI and the service
     * exist.
     */
    private void exitWithResult(int resultCode) {
        if (isFinishing())
            return;
        AppLogger.INSTANCE.debug("birdgangplayerexit", "exit > resultCode : " + resultCode);

        Intent intent = new Intent(IntentActions.ACTION_RESULT);

        if (mediaUri != null && playbackService != null) {
            intent.putExtra("extra_position", playbackService.getTime());
            intent.putExtra("extra_duration", playbackService.getLength());
        }
        setResult(resultCode, intent);
        finish();
    }

    private void exitPlayer() {
        exitOK2(false);
    }

    /**
     * finish() does not destroy the activity at once, so the interstitial can still be shown right
     * after the result is set. Picker mode never shows an ad.
     */
    private void exitOK2(boolean pickerMode) {
        AppLogger.INSTANCE.debug("birdgangplayerexit", "exitOK() : " + pickerMode);
        exitWithResult(Activity.RESULT_OK);
        if (!pickerMode) {
            showInterstitialAd();
        }
    }

    /**
     * Runs at most once per activity instance, because adShown is set before any show is
     * attempted, even when no ad is loaded. Facebook takes priority over AdMob. interstitialCount
     * is incremented whether or not anything was shown, so the next maybeShowInterstitialAd cycle
     * advances either way.
     */
    private void showInterstitialAd() {
        synchronized (this) {
            AppLogger.INSTANCE.debug("mun", "sss" + AdConfig.getInstance().interstitialCount);

            if (adShown == true)
                return;

            adShown = true;

            try {
                if (this.facebookAd != null && this.facebookAd.isAdLoaded()) {
                    this.facebookAd.show();
                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception e) {
            }
            AdConfig.getInstance().interstitialCount++;
        }
    }

    /**
     * Loads the Facebook interstitial only when interstitialCount is a multiple of
     * interstitialInterval. The interval > 0 check keeps the modulo from dividing by zero.
     * Example: with interval 3, loads happen at counts 0, 3, 6 and so on. When showFirst is not 1,
     * count 0 is skipped, so the first load comes at 3.
     */
    private void maybeShowInterstitialAd() {
        if (AdConfig.getInstance().interstitialInterval > 0) {
            if (AdConfig.getInstance().interstitialCount % AdConfig.getInstance().interstitialInterval == 0) {
                if (AdConfig.getInstance().showFirst == 1 || AdConfig.getInstance().interstitialCount != 0) {
                    facebookAd.setAdListener(new InterstitialAdListener() {

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            AppLogger.INSTANCE.debug("mun", "onInterstitialDisplayed");

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            AppLogger.INSTANCE.debug("mun", "onInterstitialDismissed");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            AppLogger.INSTANCE.debug("mun", "onError");
                            try {
                                // Errors from destroy() are ignored so that the fallback load
                                // below always runs.
                                VideoPlayerActivity.this.facebookAd.destroy();
                            } catch (Exception e) {
                            }
                            // Fall back to the AdMob interstitial
                            loadInterstitialAd();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            AppLogger.INSTANCE.debug("mun", "onAdLoaded");

                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            AppLogger.INSTANCE.debug("mun", "onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            AppLogger.INSTANCE.debug("mun", "onLoggingImpression");
                        }
                    });
                    facebookAd.loadAd();
                }
            }
        }
    }

    /**
     * A fresh instance replaces any earlier one, so isLoaded() is false until this one finishes
     * loading.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        new AdRequest.Builder()
                .build();

    }

    /**
     * Takes ownership of the given Media and releases it once its sub-items are obtained. The list
     * is released separately at the end. Sub-items are scanned from last to first, and the first
     * one with a non-empty URI wins. Returns null for null input, an empty list, or any failure.
     */
    private String findPlayableUri(Media mediaList) {
        if (mediaList == null)
            return null;

        String url = null;

        try {
            MediaList mList = mediaList.subItems();
            mediaList.release();
            AppLogger.INSTANCE.debug("munxx", "lololo : " + mList.getCount());

            String isValid = null;
            if (mList.getCount() > 0) {
                for (int i = mList.getCount() - 1; i >= 0; i--) {
                    try {
                        Media m = mList.getMediaAt(i);
                        m.parse();
                        try {
                            isValid = m.getUri().toString();
                            AppLogger.INSTANCE.debug("munxx", "lololo : " + m.getUri().toString());
                            AppLogger.INSTANCE.debug("munxx", "lololo : " + m.getMeta(10));
                            AppLogger.INSTANCE.debug("munxx", "lololo : " + m.getMeta(0));
                            AppLogger.INSTANCE.debug("munxx", "lololo : " + m.getMeta(15));
                            if (!TextUtils.isEmpty(isValid)) {
                                url = isValid;
                                break;
                            }
                        } catch (Exception e) {
                        }

                        m.release();
                    } catch (Exception e) {
                    }
                }
            }
            mList.release();
        } catch (Exception e) {

        }
        return url;
    }

    /**
     * labels and values are paired by index, so values must be at least as long as labels. A
     * shorter array, or a null stored encoding, throws, and the outer catch logs it with no dialog
     * shown.
     */
    private void showSubtitleEncodingDialog() {

        try {
            EncodingListAdapter dialogAdapter = new EncodingListAdapter(getActivityContext(), true);
            String[] labels = getResources().getStringArray(R.array.subtitles_encoding_list);
            String[] values = getResources().getStringArray(R.array.subtitles_encoding_values);
            String encoding = GlobalApplication.getSubtitlesEncoding();
            for (int i = 0; i < labels.length; i++) {
                EncodingOption encodingItem = new EncodingOption();
                encodingItem.label = labels[i];
                encodingItem.value = values[i];

                if (encoding.equals(encodingItem.value)) {
                    encodingItem.selected = true;
                }

                dialogAdapter.add(encodingItem);
            }

            dialogAdapter.setOnItemClickListener(new EncodingListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, EncodingOption item) {
                    // The new encoding is stored and the dialog closed before the onStop/onStart
                    // cycle, with the integrity check reset in between.
                    try {
                        GlobalApplication.setSubtitlesEncoding(item.value);
                        dismissListDialog();
                        onStop();

                        AppIntegrityChecker.reset();

                        onStart();
                    } catch (Exception e) {
                        AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
                    }
                }

                @Override
                public void onClose() {

                }
            });


            showListDialog(R.string.subtitles_text_encoding, dialogAdapter);
        } catch (Exception e) {
            AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
        }
    }

    /**
     * Each call replaces audioPopup without dismissing the previous dialog, so dismissListDialog
     * reaches only the latest one. Touches outside do not cancel it.
     */
    private void showListDialog(int titleId, BaseAdapter adapter) {
        audioPopup = new AppDialog(this);

        audioPopup.setListMode(true);
        audioPopup.setTitle(titleId);

        audioPopup.setAdapter(adapter);
        audioPopup.setCanceledOnTouchOutside(false);
        audioPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        audioPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        audioPopup.show();
    }

    private void dismissListDialog() {
        if (audioPopup != null && audioPopup.isShowing()) {
            audioPopup.dismiss();
        }
    }

    /**
     * Landscape only when width is strictly greater than height. For example, 1920x1080 gives
     * sensor landscape, while a square video or a missing service gives portrait.
     */
    private int computeOrientation(int videoWidth, int videoHeight) {
        if (playbackService == null) return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {

            AppLogger.INSTANCE.debug("birdgangorientation", "onCreate > width :" + videoWidth + " , height : " + videoHeight);

            return videoWidth > videoHeight ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } catch (Exception e) {
            AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
        }

        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Uses reflection to call getRotation, giving 0 to 3 for 0, 90, 180 and 270 degrees. Any
     * reflection failure yields 0.
     */
    private int getDisplayRotation() {
        Display display = ((WindowManager) GlobalApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                Method m_getRotation = display.getClass().getDeclaredMethod("getRotation");
                return (Integer) m_getRotation.invoke(display);
            } catch (Exception e) {
                return 0;
            }
        } else
            return display.getOrientation();
    }

    /**
     * Works out the lock value from the current display. Width greater than height, XOR an odd
     * rotation (1 or 3), is true when the device's natural orientation is landscape. Example: a
     * phone held sideways at rotation 1 and 1920x1080 gives wide=true and defaultWide=true, so
     * isLandscape=false, and case 1 returns 0, which is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     * A tablet at rotation 0 and 1920x1080 gives isLandscape=true and, through case 0, the same
     * value.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getScreenOrientation() {
        final android.view.Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final int rotation = getDisplayRotation();
        final int width = display.getWidth();
        final int height = display.getHeight();
        final boolean isWideScreen = (width > height);
        final boolean isDefaultWideScreen = (rotation == 1 || rotation == 3);
        final boolean isLandscape = isWideScreen ^ isDefaultWideScreen;
        if (isLandscape) {
            switch (rotation) {
                case 0:
                    return 0;
                case 1:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case 2:
                    return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case 3:
                    return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return 0;
            }
        } else {
            switch (rotation) {
                case 0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case 1:
                    return 0;
                case 2:
                    return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case 3:
                    return (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                default:
                    return 0;
            }
        }
    }

    /**
     * Returns false without a router or while isSeekingEnabled is set. Returns true as soon as a
     * presentation display is found, even if show() then failed and presentation was reset to
     * null. The shown display's id is kept in abRepeatStart until stopPresentation sets it back to
     * -1.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean startPresentation() {
        if (mediaRouter == null || isSeekingEnabled)
            return false;

        try {
            // Get the current route and its presentation display.
            MediaRouter.RouteInfo route = mediaRouter.getSelectedRoute(
                    MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            Display presentationDisplay = route != null ? route.getPresentationDisplay() : null;

            // Show a new presentation on the secondary display.
            if (presentationDisplay != null) {
                presentation = new Presentation2(this, getCoreLibVlc(), presentationDisplay);
                presentation.setOnDismissListener(dismissListener);
                try {
                    presentation.show();
                    abRepeatStart = presentationDisplay.getDisplayId();

                } catch (WindowManager.InvalidDisplayException ex) {
                    AppLogger.INSTANCE.warn("VideoPlayerActivity", "Couldn't show presentation!  Display was removed in " +
                            "the meantime.");
                    presentation = null;
                }

                return true;
            } else {
                AppLogger.INSTANCE.debug("VideoPlayerActivity", "No secondary display detected");
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
        }

        return false;
    }

    /**
     * Order matters: dismiss the presentation, clear the reference and the display id, stop
     * playback, then recreate() so the activity is rebuilt for the local screen.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void stopPresentation() {
        if (mediaRouter == null)
            return;

        try {
            AppLogger.INSTANCE.debug("VideoPlayerActivity", "Dismissing presentation because the current route no longer "
                    + "has a presentation display.");

            if (presentation != null)
                presentation.dismiss();

            presentation = null;
            abRepeatStart = -1;

            stopPlayback();

            recreate();
        } catch (Exception e) {
            AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
        }
    }

    /**
     * The presentation to show on the secondary display.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static final class Presentation2 extends Presentation {
        private SurfaceController videoOutput;

        private FrameLayout frameLayout;

        public Presentation2(Context context, LibVLC libVLC, Display display) {
            super(context, display);

            if (context instanceof AppCompatActivity)
                    setOwnerActivity((AppCompatActivity) context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inflate the layout and initialize it.
            setContentView(R.layout.activity_player_remote);
            frameLayout = (FrameLayout) findViewById(R.id.remote_player_surface_frame);

            final VideoPlayerActivity activity = (VideoPlayerActivity) getOwnerActivity();

            if (activity == null) {
                AppLogger.INSTANCE.error("VLC/SecondaryDisplay", "Failed to get the VideoPlayerActivity instance, secondary display won't work");
                return;
            }

            videoOutput = new SurfaceController(activity, activity.getOverlayHandler(), frameLayout);

            videoOutput.initialize();

            videoOutput.start();
        }
    }

    private void markActive() {
        if (!this.active)
            this.active = true;
    }

    private void markInactive() {
        if (this.active)
            this.active = false;
    }

    /**
     * onSuccess loads the current media and then sends the success logs. If loading throws, the
     * logs are skipped and the error is only recorded. A failure does nothing.
     */
    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity targetActivity) {
            this.activity = targetActivity;
        }

        @Override
        public void onSuccess() {

            try {

                loadCurrentMedia();

                logLocalSuccess();

            } catch (Exception e) {
                AppLogger.INSTANCE.logException("VideoPlayerActivity", e);
            }
        }

        private void loadCurrentMedia() {
            if (localMediaLoader != null) {
                localMediaLoader.loadMedia(mediaUri);
            }
        }

        @Override
        public void onFailure() {

        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", thisClass);

            Intent localIntent = VideoPlayerActivity.this.getIntent();
            // The connect log is sent only when the launching intent carries isConnect=true.
            if ((localIntent != null) && (localIntent.getBooleanExtra("isConnect", false))) {
                GlobalApplication.sendConnectLog("7", thisClass);
            }
        }
    }


    private static interface IndexFilter {
        boolean accept(int index);
    }

    /**
     * A double tap toggles play and pause unless it is disabled or no service is bound. Returning
     * false leaves the event for other handlers.
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (playbackService == null) return false;

            try {
                if (!doubleTapDisabled) {
                    togglePlayPause();
                    return true;
                }
            } catch (Exception e2) {
                AppLogger.INSTANCE.logException("VideoPlayerActivity", e2);
            }

            return false;
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void update() {

    }

    @Override
    public void updateProgress() {

    }

    public boolean onSeekTouchEvent(View v, MotionEvent event) {

        return true;
    }
}
