package com.weltabex.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.SubtitleAdapter;
import com.weltabex.adapter.SubtitleListAdapter;
import com.weltabex.adapter.TrackChooser;
import com.weltabex.codec.CodecChecker;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.event.PlayerEventListener;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.MediaItem;
import com.weltabex.model.SubtitleList;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.support.CountryCodeCallback;
import com.weltabex.task.InfoPanel;
import com.weltabex.ui.AppDialog;
import com.weltabex.ui.DialogBuilder;
import com.weltabex.ui.ToastHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.Normalizer;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.MediaPlayer;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener, PlaybackService.PlaybackCallback, PlaybackService.Listeners.ServiceStateListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    /**
     * Static reference to the running activity, used as the Context for adapters, dialogs and
     * logs.
     */
    public static Activity thisClass;

    private ArrayList<MediaItem> browserItems;
    private String currentTitle;
    private int mediaIndex;
    private boolean isGoogleDrive;
    private Presentation2 presentation;
    private PlaybackService playbackService;
    private AppDialog alertDialog;
    private AppDialog speedPopup;
    private AppDialog subtitlePopup;
    private String currentServerUrl;
    private String currentLocalPath;

    // 광고
    private InterstitialAd interstitialAd;
    private int seekPosition;
    private int seekStep;
    private float initialBrightness;
    private int retryCount;
    private float touchStartX;
    private float touchStartY;
    private boolean isReverseVideo;
    private boolean isSeeking;
    private long startPosition;
    private final ArrayList<String> subtitlePaths;
    private ArrayList<String> audioList;
    private String currentArtist;
    private String currentAlbum;
    private ArrayList<String> audioList2;
    private InfoPanel infoPanel;
    private final Handler handler;
    private String currentSubtitlePath;

    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning false when there is no service or double tap is disabled leaves the event
            // unconsumed.
            if (playbackService == null) return false;
            try {
                if (!doubleTapDisabled) {
                    togglePlayPause();
                    return true;
                }
            } catch (Exception e1) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e1);
            }

            return false;
        }

    }

    /**
     * accept receives a track id, not a row index; it is -1 when no track matched.
     */
    private interface IndexFilter {
        public boolean accept(int index);
    }

    private void showTrackDialog(final MediaPlayer.TrackDescription[] tracks, int currentTrack, int resId, final IndexFilter filter) {

        // The filter is checked before tracks, so a null filter throws even when tracks is null.
        if (filter == null) throw new IllegalArgumentException("listener must not be null");
        if (tracks == null) {
            ToastHelper.show(this, getResources().getString(R.string.audio_none), Toast.LENGTH_SHORT);
            return;
        }

        final ArrayList<SubtitleAdapter.SubtitleItem> arraylist = new ArrayList<SubtitleAdapter.SubtitleItem>();
        // Dialog row i maps to nTrackIDs[i], in the same order as arraylist, so a clicked row can
        // be turned back into a track id.
        final int[] nTrackIDs = new int[tracks.length];
        int index = 0;
        // Stays 0 when no track matches currentTrack, so the first row is preselected.
        int position = 0;

        for (MediaPlayer.TrackDescription track : tracks) {
            nTrackIDs[index] = track.id;

            SubtitleAdapter.SubtitleItem item = new SubtitleAdapter.SubtitleItem();
            item.setChecked(false);
            item.setTitle(track.name);
            item.setSupported(true);

            CodecChecker codecChecker = new CodecChecker(playbackService.getCodecList());
            // Only ids of 0 and above are checked against the codec list; negative ids always stay
            // marked supported.
            if (track.id > -1) {
                if (!codecChecker.isSupported(track.id)) {
                    item.setSupported(false);
                }
            }

            if (track.id == currentTrack) {
                item.setChecked(true);
                position = index;
            }
            arraylist.add(item);
            index += 1;
        }

        // Checked after the list is built and before any dialog is created, so no dialog is shown
        // on a finishing activity.
        if (isFinishing()) return;

        SubtitleAdapter adapter = new SubtitleAdapter(this, R.layout.row_checkbox_list, arraylist);
        adapter.setSelectedPosition(position);

        new DialogBuilder.Builder(this).setTitle(resId).setAdapter(adapter).setSelection(position).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int track = -1;
                SubtitleAdapter.SubtitleItem codec = null;
                for (MediaPlayer.TrackDescription t : tracks) {
                    if (nTrackIDs[which] == t.id) {
                        track = t.id;
                        try {
                            codec = arraylist.get(which);
                        }
                        catch (Exception e) {
                        }
                        break;
                    }
                }

                dialog.dismiss();

                // An unsupported codec only shows a toast; filter.accept is not called and the
                // track is left unchanged.
                if (codec != null && !codec.isSupported()) {
                    ToastHelper.show(VideoPlayerActivity.this, getResources().getString(R.string.codec_not_support3), Toast.LENGTH_SHORT);
                }
                else {
                    filter.accept(track);
                }
            }
        }).create().show();
    }

    /**
     * Lists the entries of the given subtitle folder and shows them in a dialog
     * 
     * @param folderPath 폴더 경로
     */
    private void browseSubtitleFolder(final String folderPath) {

        infoPanel = new InfoPanel(this, new CountryCodeCallback() {

            @Override
            public void onResponse(HttpResponse response) {

                try {

                    // Only 200 builds the list; -1 and any other status are ignored and no dialog
                    // appears.
                    switch (response.getStatusCode()) {
                        case 200:
                            SubtitleList callBackSubtitleList = (SubtitleList)response.getResult();
                            browserItems = callBackSubtitleList.getItems();
                            // A null item list shows nothing.
                            if (browserItems != null) {

                                for (MediaItem subtitleEntry : browserItems) {
                                    AppLogger.INSTANCE.debug("birdgangsubtitle", "subtitleEntry : " + subtitleEntry.getName());
                                }

                                SubtitleListAdapter adapter = new SubtitleListAdapter(thisClass, browserItems);
                                showSubtitleList(R.string.subtitle_label, adapter);
                            }
                            break;

                        case -1:
                            break;

                        default:
                            break;
                    }

                }
                catch (Exception e) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                }
            };

        }, false);

        // On API 11 and later the task runs on the thread pool instead of the serial default
        // executor.
        if (Build.VERSION.SDK_INT >= 11) {
            infoPanel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
                folderPath
            });
        }
        else {
            infoPanel.execute(new String[] {
                folderPath
            });

        }
    }

    /**
     * AlertDialog that allows the user to decide whether to resume playback from
     * the last viewed position or start playback from the beginning
     */
    public void showConfirmResumeDialog() {
        AppLogger.INSTANCE.debug("birdgangloadmedia", "showConfirmResumeDialog");
        if (isFinishing()) return;

        // Playback is paused before anything else, so it stays paused while the dialog is open.
        playbackService.pausePlayback();
        // Mode 0 always restarts and mode 1 always resumes; any other value asks the user.
        switch (PreferenceUtil.INSTANCE.getVideoPlayerResumeType()) {
            case 0 :
                AppLogger.INSTANCE.debug("munx", "VIDEO_PALYER_RESUME_START loadMedia");
                reloadFromStart(true);
                break;
            case 1 :
                AppLogger.INSTANCE.debug("munx", "VIDEO_PALYER_RESUME_CONTINUE loadMedia");
                reloadFromStart(false);
                break;
            default :
                alertDialog = new AppDialog(this);
                alertDialog.setTitle(getString(R.string.play));
                alertDialog.setMessage(R.string.dialog_resume_from_position);
                // Not cancelable, so the user must pick one button and playback does not stay
                // paused without a reload.
                alertDialog.setCancelable(false);
                alertDialog.setHeaderVisible(true);
                alertDialog.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface di, View view) {
                        try {
                            // A checked box saves mode 1 (resume), so later calls take case 1 and
                            // skip the dialog.
                            if (alertDialog.isCheckboxChecked()) PreferenceUtil.INSTANCE.setVideoPlayerResumeType(1);
                            reloadFromStart(false);
                            alertDialog.dismiss();
                        }
                        catch (Exception e) {
                            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                        }
                    }
                });
                alertDialog.setNegativeButton(android.R.string.no, new AppDialog.DialogButtonListener() {
                    @Override
                    public void onClick(DialogInterface di, View view) {
                        try {
                            // A checked box saves mode 0 (restart), matching case 0.
                            if (alertDialog.isCheckboxChecked()) PreferenceUtil.INSTANCE.setVideoPlayerResumeType(0);
                            reloadFromStart(true);
                            alertDialog.dismiss();
                        }
                        catch (Exception e) {
                            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                        }
                    }
                });
                alertDialog.setCheckbox(R.string.dialog_setting_default_value, (CompoundButton.OnCheckedChangeListener) null);
                alertDialog.show();
                break;
        }
    }

    private void showSubtitleList(final int resTitle, final SubtitleListAdapter adapter) {
        speedPopup = new AppDialog(thisClass);
        speedPopup.setHeaderVisible(true);

        speedPopup.setTitle(resTitle);

        speedPopup.setListAdapter(adapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AppLogger.INSTANCE.debug("birdgangsubtitle", "mIsGoogleDrive : " + isGoogleDrive + " , resTitle : " + resTitle);

                try {

                    if (isGoogleDrive) {

                        final MediaItem item = browserItems.get(position);

                        if (item.isBack()) {

                            // mediaIndex and audioList2 act as a stack of parent Drive folder ids.
                            // Back decrements first and then pops that entry into currentAlbum, so
                            // the two must stay in step or get() runs out of range.
                            mediaIndex--;
                            currentAlbum = audioList2.get(mediaIndex);
                            audioList2.remove(mediaIndex);
                            loadDriveFileList();

                        }
                        else if (item.isFolder()) {
                            // Entering a folder pushes the current folder id before replacing it,
                            // which is what the back branch pops.
                            mediaIndex++;
                            audioList2.add(currentAlbum);
                            currentAlbum = item.driveEntry.getId();
                            loadDriveFileList();

                        }
                        else {
                            String title = item.driveEntry.getTitle();

                            currentServerUrl = title + ".smi";

                            currentServerUrl = Normalizer.normalize(currentServerUrl, Normalizer.Form.NFC);

                            // getName() keeps only the last path segment, so a Drive title
                            // containing "/" cannot place the file outside currentLocalPath.
                            currentServerUrl = new File(currentServerUrl).getName();

                            // currentLocalPath is only updated when external storage is mounted;
                            // otherwise the previous value is used for the download.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                currentLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + currentSubtitlePath;
                            }

                            String token = PreferenceUtil.INSTANCE.getGoogleAccessToken();

                            // The token is joined with "&", so the download URL must already carry
                            // a query string.
                            downloadSubtitle(item.getDownloadUrl() + "&access_token=" + token);
                        }

                        dismissSubtitleList();
                    }
                    else {

                        boolean isFolder = browserItems.get(position).isFolder();
                        boolean isBack = browserItems.get(position).isBack();

                        AppLogger.INSTANCE.debug("birdgangsubtitle", " isFolder :" + isFolder + " , isBack : " + isBack);

                        currentTitle = browserItems.get(position).getName();
                        // currentArtist holds the folder being browsed; the clicked name is
                        // appended to form the child path.
                        File directory = new File(currentArtist + "/" + currentTitle);
                        AppLogger.INSTANCE.debug("birdgangsubtitle", " mStrSubtitlePath :" + currentArtist);

                        if (isFolder) {

                            // audioList records every folder name entered.
                            audioList.add(currentTitle);

                            currentArtist = directory.getPath();
                            browseSubtitleFolder(currentArtist);
                            dismissSubtitleList();
                            boolean exists = directory.exists();

                            AppLogger.INSTANCE.debug("birdgangsubtitle", "directory click button click > mStrSubtitlePath : " + currentArtist + " , exists : " + exists);

                        }
                        else if (isBack) {

                            // Cuts the path at its last "/", for example "/sdcard/subs/a" becomes
                            // "/sdcard/subs".
                            currentArtist = StringUtils.substring(currentArtist, 0, StringUtils.lastIndexOf(currentArtist, "/"));

                            browseSubtitleFolder(currentArtist);
                            dismissSubtitleList();

                            AppLogger.INSTANCE.debug("birdgangsubtitle", "back button click > mStrSubtitlePath : " + currentArtist);

                        }
                        else {

                            AppLogger.INSTANCE.debug("birdgangsubtitle", "file button click > mStrSubtitlePath : " + currentArtist);
                            // Cleared first so only the chosen file is loaded, not earlier
                            // selections.
                            subtitlePaths.clear();
                            String str = directory.getPath();
                            String subtitlePath = resolveMediaPath(str);
                            // The resolved path is used only when it is non-empty; otherwise the
                            // raw folder + name path is kept.
                            if (!TextUtils.isEmpty(subtitlePath)) str = subtitlePath;

                            subtitlePaths.add(str);

                            if (subtitlePaths.size() > 0) {
                                for (final String subtitlePath1 : subtitlePaths) {
                                    AppLogger.INSTANCE.debug("VideoPlayerActivity", "Adding user-selected subtitle " + subtitlePath1);
                                    loadSubtitle(subtitlePath1, true);
                                }

                                // The track list is refreshed 2000 ms after the subtitle is added,
                                // not straight away.
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        loadTrackDescriptions();
                                    }
                                }, 2000L);
                            }
                            dismissSubtitleList();
                        }
                    }

                }
                catch (Exception e) {
                    AppLogger.INSTANCE.error("VideoPlayerActivity", e);
                }
            }
        });
        // Touching outside does not close the list; it closes on a selection or in
        // dismissSubtitleList().
        speedPopup.setCanceledOnTouchOutside(false);
        speedPopup.show();
    }

    private void loadSubtitle(String subtitlePath, boolean select) {
        try {
            Uri uri = Uri.parse(subtitlePath);
            // A plain file path has no scheme, so getScheme() returns null and toLowerCase()
            // throws; the catch below then adds it as a local path, which is how local subtitles
            // normally end up loaded.
            String scheme = uri.getScheme().toLowerCase();
            AppLogger.INSTANCE.debug("munxx", "scheme => " + scheme);
            if (isRemoteScheme(scheme)) {
                AppLogger.INSTANCE.debug("munxx", "scheme is web .....");
                // Remote subtitles are always selected here, whatever the select argument says.
                playbackService.addSubtitleUri(Uri.parse(subtitlePath), true);
            }
            else {
                playbackService.addSubtitlePath(subtitlePath, select);
            }
        }
        catch (Exception e) {
            if (playbackService != null) {
                playbackService.addSubtitlePath(subtitlePath, select);
            }
        }
    }

    private boolean isRemoteScheme(String scheme) {
        return TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "smb") || TextUtils.equals(scheme, "nfs")
                || TextUtils.equals(scheme, "ftp") || TextUtils.equals(scheme, "ftps") || TextUtils.equals(scheme, "sftp") || TextUtils.equals(scheme, "upnp")
                || TextUtils.equals(scheme, "mms") || TextUtils.equals(scheme, "rtsp") || TextUtils.equals(scheme, "rtmp");
    }

    /**
     * speedPopup holds the subtitle browser dialog, despite its name.
     */
    private void dismissSubtitleList() {
        if (speedPopup != null && speedPopup.isShowing()) speedPopup.dismiss();
    }

    private void downloadSubtitle(String serverUrl) {

        // The folder is created on demand before the existence check on the subtitle file.
        File localPathFolder = new File(currentLocalPath);

        boolean exist = localPathFolder.exists();

        if (!exist) {
            localPathFolder.mkdirs();
        }

        File smiFile = new File(currentLocalPath, currentServerUrl);

        // An already downloaded file is reused and not fetched again.
        if (smiFile.exists()) {
            applyDownloadedSubtitle();
            return;
        }

        new FileDownloadThread(serverUrl, currentLocalPath).start();
    }

    private void applyDownloadedSubtitle() {
        // Posted to the UI thread because this also runs after a download finishes on a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set user selected subtitles
                subtitlePaths.clear();
                // Plain concatenation with no separator, so currentLocalPath must end with one to
                // name the same file that downloadSubtitle checked with new File(parent, child).
                subtitlePaths.add(currentLocalPath + currentServerUrl);

                if (subtitlePaths.size() > 0) {
                    for (final String subtitlePath : subtitlePaths) {
                        AppLogger.INSTANCE.debug("VideoPlayerActivity", "Adding user-selected subtitle " + subtitlePath);
                        loadSubtitle(subtitlePath, true);
                    }

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            loadTrackDescriptions();
                        }
                    }, 2000L);
                }
            }
        });

    }

    /**
     * Adds the subtitles saved in the preferences to the video playback session
     */
    private void restoreSavedSubtitles() {

        String tmp = PreferenceUtil.INSTANCE.getVideoSubtitleFiles();
        ArrayList<String> preferences = new ArrayList<String>();
        if (tmp != null) {
            // The preference holds a serialized ArrayList<String>. Any read failure below leaves
            // the list empty, so nothing is restored instead of failing.
            ByteArrayInputStream byteIn = new ByteArrayInputStream(tmp.getBytes());
            ObjectInputStream in;
            try {
                in = new ObjectInputStream(byteIn);
                preferences = (ArrayList<String>)in.readObject();
            }
            catch (StreamCorruptedException e) {
                preferences = new ArrayList<String>();
            }
            catch (IOException e) {
                preferences = new ArrayList<String>();
            }
            catch (ClassNotFoundException e) {
                preferences = new ArrayList<String>();
            }
        }
        for (String subtitle : preferences) {
            boolean ok = true;
            // Skips entries already in subtitlePaths, so a saved subtitle is never added twice.
            for (String s : subtitlePaths) {
                if (s.equals(subtitle) == true) {
                    ok = false;
                    break;
                }
            }
            if (ok == true) subtitlePaths.add(subtitle);
        }

        if (subtitlePaths.size() > 0) {
            // Loading is posted to the handler, not run inline in this call.
            handler.post(new Runnable() {
                @Override
                public void run() {
                // Set user selected subtitles
                for (final String subtitlePath : subtitlePaths) {
                    AppLogger.INSTANCE.debug("birdgangcallback", "Adding user-selected subtitle " + subtitlePath);
                    loadSubtitle(subtitlePath, true);
                }
                }
            });

        }
    }

    public void showSubtitleTracksDialog(final MediaPlayer.TrackDescription[] all, final int current, int resId, final IndexFilter filter) {
        try {
            if (filter == null) throw new IllegalArgumentException("listener must not be null");
            if (all == null) return;

            ArrayList<String> nameArray = new ArrayList<String>();
            String[] itemArray = new String[all.length];
            final int[] trackIDs = new int[all.length];

            int index = 0;
            // Defaults to the first entry when current is not among the tracks.
            int position = 0;
            for (MediaPlayer.TrackDescription track : all) {
                trackIDs[index] = track.id;
                itemArray[index] = track.name;

                nameArray.add(track.name);
                if (track.id == current) position = index;
                index += 1;
            }

            TrackChooser trackChooser = new TrackChooser(this);
            trackChooser.setItems(nameArray);

            trackChooser.setSelectedIndex(position);

            trackChooser.setOnTrackSelectedListener(new TrackChooser.TrackChooserListener() {
                @Override
                public void onTrackSelected(int index) {
                    int track = -1;
                    for (MediaPlayer.TrackDescription t : all) {
                        if (trackIDs[index] == t.id) {
                            track = t.id;
                            break;
                        }
                    }
                    filter.accept(track);
                    // The popup is dismissed only after the filter has handled the selection.
                    subtitlePopup.dismiss();
                };
            });

            // The dialog is created once and reused; later calls only replace its body and
            // listeners.
            if (subtitlePopup == null) {
                subtitlePopup = new AppDialog(this);
                subtitlePopup.setTitle(getString(R.string.setting_subtitle_track));
                subtitlePopup.setTitleColor("#FFFFFF");
                subtitlePopup.setHeaderVisible(true);
                subtitlePopup.setMessageText("");
            }

            subtitlePopup.setBodyView(trackChooser);

            subtitlePopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

            subtitlePopup.show();

        }
        catch (Exception e) {
            AppLogger.INSTANCE.error("VideoPlayerActivity", e);
        }
    }

    public class LocalPlaybackListener implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LocalPlaybackListener(VideoPlayerActivity activity) {
            this.activity = activity;
        }

        private void loadCurrentMedia() {
            if (localMediaLoader != null) localMediaLoader.load(mediaUri);
        }

        private void logLocalSuccess() {
            GlobalApplication.sendStreamLog("local", "succ", thisClass);
            Intent intent = getIntent();
            // The connect log is sent only when the launching intent has isConnect set to true.
            if (intent != null && intent.getBooleanExtra("isConnect", false)) GlobalApplication.sendConnectLog("7", thisClass);
        }

        @Override
        public void onMediaReady() {
            try {
                loadCurrentMedia();
                logLocalSuccess();
            }
            catch (Exception e1) {
                AppLogger.INSTANCE.error("VideoPlayerActivity", e1);
            }
        }

        @Override
        public void onCancel2() {
        }
    }

    class ServerUrlChecker extends Thread {
        String ServerUrl;
        String LocalPath;

        @Override
        public void run() {

            AppLogger.INSTANCE.debug("VideoPlayerActivity", "ServerUrl : " + ServerUrl + ", LocalPath : " + LocalPath);

            try {
                URI uri = new URI(ServerUrl);

                // toASCIIString() percent-encodes non-ASCII characters so URL accepts the address.
                URL url = new URL(uri.toASCIIString());

                HttpURLConnection connection;

                connection = (HttpURLConnection)url.openConnection();
                // Only the connect phase has a timeout (10 s); reads use the default.
                connection.setConnectTimeout(10000);
                connection.setUseCaches(false);
                // Redirects are not followed, so a 3xx response counts as not OK.
                connection.setInstanceFollowRedirects(false);

                // Header fields and message are read and then dropped; the connection is always
                // disconnected afterwards.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    connection.getHeaderFields();
                    connection.getResponseMessage();
                }
                connection.disconnect();

            }
            catch (Exception e) {
                // Any failure, including a malformed URI, only prints a line; the thread just
                // ends.
                System.out.println("주소 Error" + e.getMessage());
            }
        }

    }

}
