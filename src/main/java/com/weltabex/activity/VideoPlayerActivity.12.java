package com.weltabex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.google.api.services.drive.model.File;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.listener.PlayerListener;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.database.MediaDatabase;
import com.weltabex.event.PlayerEventListener;
import com.weltabex.model.GoogleDriveContentEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.model.MediaItem;
import com.weltabex.service.PlaybackService;
import com.weltabex.support.IntentActions;
import com.weltabex.ui.AppDialog;
import com.weltabex.ui.LoadingDialog;
import com.weltabex.util.PermissionHelper;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.libvlc.util.Extensions;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener,
        View.OnLongClickListener, PlayerEventListener, PlaybackService.PlaybackCallback,
        PlaybackService.ServiceClient.ServiceStateListener,
        IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    private boolean switchingView;
    private boolean isAudioEnabled;
    private boolean hardwareAccelerationError;
    private int hideOverlayTimeout;
    private MediaPlayer.TrackDescription[] audioTracks;
    private ArrayList<MediaItem> browserItems;
    private int currentIndex;
    private boolean isSeekStep;
    private PlaybackService playbackService;
    private Uri mediaUri;
    private AppDialog alertDialog;
    private boolean controlsEnabled;
    private boolean isFullscreen;
    private boolean entryInitialized;
    private InterstitialAd interstitialAd;
    private int currentWidth;
    public LoadingDialog mProgress;
    public List<File> mResultList;
    private int currentHeight;
    private float touchStartX;
    private int currentSeek;
    private boolean isButtonTouched;
    private int retryCount;
    private float touchStartY;
    private boolean askResume;
    private boolean active;
    private boolean codecAlertShown;
    private boolean hasSubtitles;
    private int lastPosition;
    private int initialVolume;
    private int lastSubtitleTrack;
    private int googleDriveMode;
    private long resumeTime;
    private float initialBrightness;
    private final ArrayList<String> subtitlePaths;
    private String currentArtist;
    private String driveParentId;
    private float playbackRate;
    private boolean audioModeActive;
    private final Handler handler;

    private interface IntCondition {
        boolean matches(int value);
    }

    /**
     * Rebuilds browserItems from mResultList on the UI thread: folders first, then .smi and .srt
     * files, with a back entry at index 0 below the top level. Any exception is logged, and the
     * dismiss and subtitle load are then skipped.
     */
    private void loadDriveEntries() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {


                boolean matched = false;
                GoogleDriveContentEntry googleDriveContentEntry = new GoogleDriveContentEntry();
                ArrayList<GoogleDriveContentEntry> dirsList = new ArrayList<GoogleDriveContentEntry>();
                ArrayList<GoogleDriveContentEntry> smiList = new ArrayList<GoogleDriveContentEntry>();


                try {

                    for (File f : mResultList) {

                        googleDriveContentEntry = new GoogleDriveContentEntry();
                        googleDriveContentEntry.setParentId(driveParentId);
                        googleDriveContentEntry.setTitle(f.getTitle());
                        googleDriveContentEntry.setMimeType(f.getMimeType());
                        googleDriveContentEntry.setId(f.getId());
                        googleDriveContentEntry.setDownloadUrl(f.getDownloadUrl());
                        if (f.getThumbnailLink() == null)
                            googleDriveContentEntry.setThumbnailUrl(f.getIconLink());
                        else
                            googleDriveContentEntry.setThumbnailUrl(f.getThumbnailLink());
                        googleDriveContentEntry.setFileSize(f.getFileSize());
                        // A null extension becomes ".null", which matches none of the checks
                        // below.
                        String extention = "." + f.getFileExtension();

                        if (Extensions.VIDEO.contains(extention) == true) {
                            matched = true;
                        }
                        if (Extensions.SUBTITLES.contains(extention) == true) {
                            matched = true;
                        }

                        // Lower-casing makes ".SMI" and ".Srt" count as subtitle files.
                        if (extention.toLowerCase().equals(".smi") == true || extention.toLowerCase().equals(".srt") == true) {
                            smiList.add(googleDriveContentEntry);
                        }

                        // Folders are found by the Drive folder MIME type, not by extension.
                        if (f.getMimeType().equals("application/vnd.google-apps.folder")) {
                            dirsList.add(googleDriveContentEntry);
                        }
                    }

                    MediaItem mediaItem;
                    // The list is replaced on each call, not appended to.
                    browserItems = new ArrayList<MediaItem>();

                    for (GoogleDriveContentEntry directory : dirsList) {
                        mediaItem = new MediaItem();
                        mediaItem.setTitle(directory.getTitle());
                        mediaItem.setPath(directory.getPath());
                        mediaItem.setIcon(R.drawable.popup_icon_folder);
                        mediaItem.setBackItem(false);
                        mediaItem.setFolder(true);
                        mediaItem.driveEntry = directory;
                        browserItems.add(mediaItem);
                    }

                    for (GoogleDriveContentEntry smi : smiList) {
                        mediaItem = new MediaItem();
                        mediaItem.setTitle(smi.getTitle());
                        mediaItem.setPath(smi.getPath());
                        mediaItem.setIcon(R.drawable.popup_icon_smi);
                        mediaItem.setBackItem(false);
                        mediaItem.driveEntry = smi;
                        browserItems.add(mediaItem);
                    }

                    // Below the top level, a back entry leads to the parent folder
                    if (currentIndex > 0) {
                        mediaItem = new MediaItem();
                        mediaItem.setIcon(R.drawable.popup_icon_back);
                        mediaItem.setBackItem(true);
                        // Inserted last at index 0, so it ends up first, ahead of folders.
                        browserItems.add(0, mediaItem);
                    }


                    mProgress.dismiss();
                    loadSubtitles(currentArtist);
                } catch (Exception e) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                }

            }
        });
    }


    private boolean canResumePlayback() {
        // True only when not fullscreen, controls are enabled, and a service exists and is
        // playing.
        return !isFullscreen && controlsEnabled && playbackService != null && playbackService.isPlaying();
    }

    // Opens a connection to the server URL; the response is read but not used
    class ServerUrlChecker extends Thread {
        String serverUrl;
        String localPath;

        @Override
        public void run() {
            AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + serverUrl + ", LocalPath : " + localPath);

            try {
                URI t = new URI(serverUrl);
                // toASCIIString percent-encodes non-ASCII characters; a string the URI parser
                // rejects throws and is caught below.
                String encUrl = t.toASCIIString();


                URL url = new URL(encUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A 10 s connect timeout; no read timeout is set.
                conn.setConnectTimeout(10000);
                conn.setUseCaches(false);
                // Redirects are not followed, so a 3xx response never counts as HTTP_OK.
                conn.setInstanceFollowRedirects(false);

                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getting info about file to which we have connected
                    Map<String, List<String>> headers = conn.getHeaderFields();
                    String message = conn.getResponseMessage();

                }

                conn.disconnect();



            } catch (Exception e) {
                System.out.println("주소 Error" + e.getMessage());
            }
        }
    }

    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returns false without a service, so the gesture is not consumed.
            if (playbackService == null) return false;
            try {
                if (!doubleTapDisabled) {
                    togglePlayPause();
                    return true;
                }
            } catch (Exception exception) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", exception);
            }

            return false;
        }

    }


    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onCancel2() {

        }

        /**
         * Success is logged even when localMediaLoader is null and nothing is loaded.
         */
        @Override
        public void onMediaReady() {
            try {

                loadCurrentMedia();

                logLocalSuccess();

            } catch (Exception e) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e);
            }

        }


        private void loadCurrentMedia() {
            if (localMediaLoader != null) {
                localMediaLoader.load(mediaUri);

            }
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", thisClass);

            Intent intent = getIntent();
            if (intent != null) {

                // The connect log is sent only when the launching intent set isConnect to true.
                boolean isConnect = intent.getBooleanExtra("isConnect", false);
                if (isConnect) {
                    GlobalApplication.sendConnectLog("7", thisClass);
                }
            }
        }

    }


    private void handlePlaying() {

        try {
            Uri serviceUri = Uri.parse(playbackService.getCurrentMedia().getLocation());

            AppLogger.INSTANCE.debug("birdgangloadmedia", "onPlaying > onPlaying > Uri.parse(serviceMediaEntry.getLocation()) : " + serviceUri.toString());
            MediaEntry mediaEntry = MediaDatabase.getInstance().getMedia(serviceUri);

            // Orientation is applied once per activity instance, on the first playing event, even
            // when mediaEntry is null.
            if (!entryInitialized) {
                entryInitialized = true;
                applyOrientation(mediaEntry);
            }
            if (mediaEntry != null) {
                float rate = mediaEntry.getRate();
                float speedRating = TimeFormatter.getSpeedRating(rate);

                AppLogger.INSTANCE.debug("birdgangloadmedia", "startPlayback > speedRating : " + speedRating + " , rating : " + rate + " , mMediaUri : " + mediaUri);
                // A stored rate is used only within 0.25 to 4.0 inclusive; 5.0 or 0 falls back to
                // 1.0, and so does NaN, because both comparisons are false.
                if (rate <= 4.0f && rate >= 0.25f) {
                    playbackRate = rate;
                } else {
                    playbackRate = 1.0f;
                }

                try {
                    if (mediaEntry.getMirror() == 1) {
                        setReverseVideo(true);
                    }

                } catch (Exception e) {
                }
            }
            // This also runs when there is no database entry, so the previous playbackRate is
            // applied again.
            setSpeed(playbackRate, false);

            markInactive();
            updateTitleMenu();
            handler.sendEmptyMessageDelayed(1, 4000);
            applyEsTracks();


        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }


    private void handleEndReached() {

        AppLogger.INSTANCE.info("birdgangcallback", "endReached");
        if (playbackService == null) return;

        try {
            MediaDatabase mediaDB = MediaDatabase.getInstance();
            MediaEntry mediaEntry = mediaDB.getMedia(mediaUri);

            if (mediaEntry != null) {

                // The entry is marked complete, in memory and in the database, before the repeat
                // type is checked, so a repeated item still counts as watched.
                mediaEntry.setComplete(2);
                MediaDatabase.getInstance().updateMedia(mediaEntry.getUri(), MediaDatabase.MediaPrefKey.MEDIA_WHATCH_COMPLETE, 2);
            }


            int repeatType = playbackService.getRepeatType();

            AppLogger.INSTANCE.info("birdgangrepeat", "repeatType :" + repeatType);
            // Repeat type 1 rewinds and 0 closes the player; any other value tries to expand the
            // current item, and only a result of 0 reloads.
            if (1 == repeatType) {
                seekTo(0);
            } else if (repeatType == 0) {

                AppLogger.INSTANCE.debug("birdgangplayerexit", "endReached > PlaybackService.REPEAT_NONE == repeatType");
                finish();

                showInterstitialAd();

            } else {
                codecAlertShown = false;
                int expand = playbackService.expand();

                AppLogger.INSTANCE.info("birdgangrepeat", "expand :" + expand + " , mService.getTitle() : " + playbackService.getTitle());
                // Expanding a playlist
                if (expand == 0) {
                    AppLogger.INSTANCE.info("birdgangrepeat", "Found a video playlist, expanding it");
                    // Posting defers the reload until this callback has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLogger.INSTANCE.debug("munx", "endReached() loadMedia");
                            loadDefaultMedia();
                        }
                    });
                }


            }
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }

    }

    private void checkStoragePermission() {
        // Nothing happens once the activity is finishing.
        if (isFinishing()) return;
        // A storage permission request is made only on Marshmallow or later, for a file URI and
        // when permission is missing; any other case, including a null mediaUri, exits with result
        // 3.
        if (AndroidUtil.isMarshMallowOrLater() && mediaUri != null && TextUtils.equals(mediaUri.getScheme(), "file") &&
                !PermissionHelper.hasStoragePermission()) {
            PermissionHelper.requestStoragePermission(this, true);
        } else {
            exitWithResult(3);
        }
    }

    public void showConfirmHardwareAccelerationError() {
        AppLogger.INSTANCE.debug("birdgangerror", "showConfirmHardwareAccelerationError > mSwitchingView : " + switchingView + " , isFinishing() : " + isFinishing() + " , mHardwareAccelerationError : " + hardwareAccelerationError);
        hardwareAccelerationError = true;

        // The error flag is set before the switchingView check, so even when no dialog is shown
        // during a view switch, switchToPopupMode still refuses to run.
        if (switchingView)
            return;

        try {
            playbackService.pause();
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
        alertDialog = new AppDialog(this);
        alertDialog.setTitle(getString(R.string.hardware_acceleration_error_title));
        alertDialog.setMessage(R.string.hardware_acceleration_error_message);
        alertDialog.setCancelable(false);
        alertDialog.setModal(true);
        alertDialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, View button) {
                try {
                    // Paused state, time, position and a copy of the media list are all read
                    // before stop(), so the same item can be reloaded from the copy and sought
                    // back afterwards.
                    playbackService.detachViews();
                    boolean wasPaused = !playbackService.isPlaying();
                    long oldTime = playbackService.getTime();
                    int position = playbackService.getCurrentMediaPosition();
                    AppLogger.INSTANCE.debug("birdgangerror", "showConfirmHardwareAccelerationError > wasPaused : " + wasPaused + " , oldTime : " + oldTime + " , position : " + position);
                    List<MediaEntry> oldMediaList = new ArrayList<>(playbackService.getMediaList());
                    // The position must index the copied list; if it does not, the exception is
                    // logged and the finally block still dismisses the dialog.
                    MediaEntry mediaEntry = oldMediaList.get(position);
                    playbackService.stop();
                    boolean isFinishing = isFinishing();
                    AppLogger.INSTANCE.debug("birdgangerror", "showConfirmHardwareAccelerationError > isFinishing : " + isFinishing);
                    // Reload the same list without hardware acceleration
                    if (wasPaused) {
                        mediaEntry.setWrapperIndex(4);
                    }
                    mediaEntry.setWrapperIndex(2);
                    mediaEntry.setWrapperIndex(1);
                    mediaEntry.setNoHwAccel(0);
                    playbackService.load(oldMediaList, position);
                    // Seeks only for a positive saved time; zero or a negative value leaves the
                    // reloaded item at its start.
                    if (oldTime > 0) seekTo(oldTime);
                    MediaDatabase mediaDB = MediaDatabase.getInstance();
                    mediaDB.updateMedia(mediaUri, MediaDatabase.MediaPrefKey.MEDIA_NOHWACCEL, 0);
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                } finally {
                    // The dialog cannot be cancelled and is modal, so closing it here in finally
                    // is the only way out after a failed reload.
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.setNegativeButton(android.R.string.no, new AppDialog.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, View button) {
                try {
                    AppLogger.INSTANCE.debug("birdgangplayerexit", "mAlertDialog");
                    exitWithResult(4);
                } catch (Exception ex) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", ex);
                }
            }
        });
        alertDialog.show();
    }

    private void handleVoutLost(int count) {
        // Both conditions must hold: views still attached and no video outputs left; switchingView
        // is set before exit.
        if (playbackService.getVLCVout().areViewsAttached() && count == 0) {
            AppLogger.INSTANCE.debug("birdgangplayerexit", "handleVout > Video track lost, switching to audio");
            switchingView = true;
            exitWithResult(5);
        }
    }

    public void switchToPopupMode() {
        // Leaving is refused while a hardware acceleration error is pending or when there is no
        // service.
        if (hardwareAccelerationError || playbackService == null) return;
        switchingView = true;
        isAudioEnabled = true;
        if (playbackService != null && !playbackService.isPlaying()) {
            // A paused item gets wrapper index 4 before leaving, as in the paused path of the
            // hardware acceleration dialog.
            playbackService.getCurrentMedia().setWrapperIndex(4);
        }
        AppLogger.INSTANCE.debug("birdgangplayerexit", "switchToPopupMode()");
        exitOK2(true);
    }


    public void switchToAudioMode(boolean showUI) {
        AppLogger.INSTANCE.debug("birdgangbackgroundaudio", "switchToAudioMode > showUI : " + showUI + " , mHardwareAccelerationError : " + hardwareAccelerationError);
        if (playbackService == null)
            return;

        switchingView = true;
        audioModeActive = true;

        if (showUI) {
            boolean remote = false;
            try {
                // A failure here, including a null mediaUri, is treated as not remote, so the main
                // screen is opened.
                remote = isRemoteScheme(mediaUri.getScheme());
            } catch (Exception e) {
            }

            if (!remote) {
                Intent i = new Intent(GlobalApplication.getSavedContext(), MainPagerActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing MainPagerActivity and clears
                // activities above it instead of stacking a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }
        } else {
            // Without UI, the background playback preference is switched on before the player
            // closes.
            PreferenceUtil.INSTANCE.setVideoBackground(true);
            GlobalApplication app = GlobalApplication.getInstance();
            app.sendEvent("background_video", "load_background_video");
        }

        AppLogger.INSTANCE.debug("birdgangplayerexit", "switchToAudioMode(boolean showUI) : " + showUI);
        exitOK2(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result data and no data URI both return without adding a subtitle.
        if (data == null) {
            return;
        }
        try {
            if (data.getData() == null) {
                AppLogger.INSTANCE.info("birdgangplaylist", "Subtitle selection dialog was cancelled");
                return;
            }
            String subtitlesPath = data.getData().getPath();
            AppLogger.INSTANCE.info("birdgangplaylist", "onActivityResult > subtitlesPath : " + subtitlesPath);
            String resolvedPath = resolveMediaPath(subtitlesPath);
            // The resolved path replaces the raw URI path only when it is non-empty.
            if (!TextUtils.isEmpty(resolvedPath)) {
                subtitlesPath = resolvedPath;
            }
            // The path is recorded before loading, and repeated picks are added again.
            subtitlePaths.add(subtitlesPath);
            loadSubtitle(subtitlesPath, true);
        } catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        AppLogger.INSTANCE.debug("birdgangbrightness", "onRequestPermissionsResult > requestCode : " + requestCode);
        switch (requestCode) {
            case 43: {
                // An empty array means the request was interrupted, so the first entry is read
                // only when it exists.
                if (grantResults.length > 0) {
                    int permissionCheck = grantResults[0];
                }
                return;
            }
            case 255: {
                // Empty grant results count as denied, so the denial path runs rather than a load
                // without permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppLogger.INSTANCE.debug("munx", "onRequestPermissionsResult() loadMedia");
                    loadDefaultMedia();
                } else {
                    PermissionHelper.showPermissionDenied(this, true);
                }
                return;
            }
        }
    }


    /**
     * These overloads pass -1 for opened position, so opened_position is never set.
     */
    public static void start(Context context, Uri mUri) {
        launchActivity(context, mUri, null, false, -1);
    }

    public static void start(Context context, Uri mUri, boolean fromStart) {
        launchActivity(context, mUri, null, fromStart, -1);
    }

    public static void start(Context context, Uri mUri, String title) {
        launchActivity(context, mUri, title, false, -1);
    }

    public static void startOpened(Context context, Uri mUri, int openedPosition) {
        AppLogger.INSTANCE.debug("birdgangvideoplayer", "startOpened > uri : " + mUri.toString() + " , openedPosition : " + openedPosition);
        AppLogger.INSTANCE.debug("mun", "startOpened > uri : " + mUri.toString() + " , openedPosition : " + openedPosition);
        launchActivity(context, mUri, null, false, openedPosition);
    }

    public static void startOpened(Context context, Uri mUri, int openedPosition, long seekTime) {
        AppLogger.INSTANCE.debug("birdgangvideoplayer", "startOpened > uri : " + mUri.toString() + " , openedPosition : " + openedPosition);
        AppLogger.INSTANCE.debug("mun", "startOpened > uri : " + mUri.toString() + " , openedPosition : " + openedPosition);
        launchActivityAtTime(context, mUri, null, false, openedPosition, seekTime);
    }

    private static void launchActivity(Context context, Uri mUri, String title, boolean fromStart, int openedPosition) {
        final Intent intent = getIntent(context, mUri, title, fromStart, openedPosition);
        context.startActivity(intent);
    }

    private static void launchActivityAtTime(Context context, Uri mUri, String title, boolean fromStart, int openedPosition, long seekTime) {
        final Intent intent = getIntent(IntentActions.ACTION_PLAY, context, mUri, title, fromStart, openedPosition, seekTime);
        // Only this path and the Drive overload that takes album and artist ids add the
        // isAudioCodecAlert extra.
        intent.putExtra("isAudioCodecAlert", true);
        context.startActivity(intent);
    }

    public static void startGoogleDrive(Context context, Uri mUri, String fileId, boolean fromStart, int openedPosition, String title, long seekTime) {
        final Intent intent = getIntentForGoogleDrive(IntentActions.ACTION_PLAY_GOOGLE_DRIVE, context, mUri, fileId, fromStart, openedPosition, title, seekTime);
        context.startActivity(intent);
    }

    public static void startGoogleDrive(Context context, Uri mUri, String fileId, boolean fromStart, int openedPosition, String title, long seekTime, int albumId, int artistId) {
        final Intent intent = getIntentForGoogleDrive(IntentActions.ACTION_PLAY_GOOGLE_DRIVE, context, mUri, fileId, fromStart, openedPosition, title, seekTime, albumId, artistId);
        intent.putExtra("isAudioCodecAlert", true);
        context.startActivity(intent);
    }

    public static void startKmpConnect(Context context, Uri mUri, String fileId, boolean fromStart, int openedPosition, String title, long seekTime) {
        final Intent intent = getIntentForGoogleDrive(IntentActions.ACTION_PLAY_KMP_CONNECT, context, mUri, fileId, fromStart, openedPosition, title, seekTime);
        context.startActivity(intent);
    }


    /**
     * The application context is never an Activity, so intents built here always carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getIntent(String intentAction, MediaEntry mediaEntry, boolean fromStart, int openedPosition) {
        return getIntent(intentAction, GlobalApplication.getAppContext(), mediaEntry.getUri(), mediaEntry.getTitle(),
                fromStart, openedPosition);
    }

    @NonNull
    public static Intent getIntent(Context context, Uri mUri, String title, boolean fromStart, int openedPosition) {
        return getIntent(IntentActions.ACTION_PLAY, context, mUri, title, fromStart, openedPosition);
    }

    @NonNull
    public static Intent getIntent(String intentAction, Context context, Uri mUri, String title, boolean fromStart, int openedPosition) {
        return getIntent(intentAction, context, mUri, title, fromStart, openedPosition, -1);
    }

    /**
     * @param context        Android context
     * @param mUri           Uri of the video/audio
     * @param fromStart      force playback start
     * @param openedPosition set this value if the player is start inside the video
     * @return Intent to launch
     */
    @NonNull
    public static Intent getIntent(String intentAction, Context context, Uri mUri, String title, boolean fromStart, int openedPosition, long seekTime) {
        AppLogger.INSTANCE.debug("birdgangvideoplayer", "getIntent > action : " + intentAction + " , uri : " + mUri + " , title : " + title + " , fromStart : " + fromStart + " , openedPosition : " + openedPosition);
        final Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setAction(intentAction);
        intent.putExtra("item_location", mUri);
        intent.putExtra("title", title);
        intent.putExtra("from_start", fromStart);
        // The default seekTime of -1, and also zero, leave out from_time.
        if (seekTime > 0) {
            intent.putExtra("from_time", seekTime);
        }
        // Opened at a position or not started from an Activity: add the new task flag.
        if (openedPosition != -1 || !(context instanceof Activity)) {
            if (openedPosition != -1) {
                intent.putExtra("opened_position", openedPosition);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent getIntentForGoogleDrive(String intentAction, Context context, Uri mUri, String title, boolean fromStart, int openedPosition, String fileId, long seekTime) {
        return getIntentForGoogleDrive(intentAction, context, mUri, title, fromStart, openedPosition, fileId, seekTime, -2, -2);

    }

}
