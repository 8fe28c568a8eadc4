package com.weltabex.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.weltabex.R;
import com.weltabex.common.IntentAction;
import com.weltabex.core.CoreInstance;
import com.weltabex.database.MediaDatabase;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.widget.AppWidgetProviderBlack;
import com.weltabex.widget.BaseWidgetProvider;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IMedia;
import org.videolan.libvlc.interfaces.IVLCVout;

import java.util.ArrayList;
import java.util.List;

import tv.pandora.vlcplayer.player.NotificationHelper;

/**
 * The native app's playback service: one LibVLC player and its play list. The player screens bind
 * to it through a Client and learn its events through Callback; its clients learn through
 * ServiceStateListener when it is connected or gone. Started with a remote action (IntentAction.PLAY,
 * PAUSE, PLAY_PAUSE, NEXT, PREVIOUS, STOP: the media buttons, the widget, a noisy output), it acts on
 * it; the home-screen widget hears when the player starts or stops playing.
 */
public class PlaybackService extends Service {
    private static final String TAG = "PlaybackService";

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ALL = 2;

    /** The playback flags a media entry carries (MediaEntry.setWrapperFlag). */
    public static final int MEDIA_VIDEO = 1;
    public static final int MEDIA_NO_HWACCEL = 2;
    public static final int MEDIA_PAUSED = 4;

    /** The action PopupWindowService starts its floating player on. */
    public static final String ACTION_START_POPUP = "com.weltabex.START_POPUP_WINDOW";

    /** The id of the playback notification the service shows in the foreground. */
    private static final int NOTIFICATION_ID = 0x2001;

    /** What a screen learns from the player while it is registered. */
    public interface Callback {
        void update();

        void updateProgress();

        void onMediaEvent(Media.Event event);

        void onMediaPlayerEvent(MediaPlayer.Event event);
    }

    public class LocalBinder extends Binder {
        public PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<Callback>();
    private final List<MediaEntry> mediaList = new ArrayList<MediaEntry>();
    private MediaPlayer player;
    private int currentIndex = -1;
    private int repeatType = REPEAT_NONE;
    private int playMode;
    private boolean startPlaying = true;

    private final MediaPlayer.EventListener playerListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            updateWidget();
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.onMediaPlayerEvent(event);
                if (event.type == MediaPlayer.Event.TimeChanged) {
                    callback.updateProgress();
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Acts on a remote action with the service's own members. Started for one (startForegroundService
     * on Android 8+), the service goes foreground with its playback notification, as Android
     * requires, and leaves it again when no media is left (stopped).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (IntentAction.PLAY.equals(action)) {
            play();
        } else if (IntentAction.PAUSE.equals(action)) {
            pause();
        } else if (IntentAction.PLAY_PAUSE.equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                play();
            }
        } else if (IntentAction.NEXT.equals(action)) {
            next();
        } else if (IntentAction.PREVIOUS.equals(action)) {
            previous();
        } else if (IntentAction.STOP.equals(action)) {
            stop();
        } else {
            return super.onStartCommand(intent, flags, startId);
        }
        NotificationHelper.INSTANCE.createNotificationChannels(this);
        Notification notification = new NotificationCompat.Builder(this, getPackageName() + ".playback")
                .setSmallIcon(R.drawable.lunchericon)
                .setContentTitle(getCurrentMediaName())
                .setOnlyAlertOnce(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        if (!hasMedia()) {
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        AndroidDevicesUtil.setRemoteControlReceiverEnabled(false);
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /** The settings changed: with nothing loaded, the next media gets a player made with them. */
    public void refreshSettings() {
        if (player != null && !hasMedia()) {
            player.release();
            player = null;
        }
    }

    private MediaPlayer player() {
        if (player == null || player.isReleased()) {
            player = new MediaPlayer(CoreInstance.get());
            player.setEventListener(playerListener);
        }
        return player;
    }

    /** Tells the home-screen widget when the player started or stopped playing. */
    private void updateWidget() {
        boolean playing = isPlaying();
        if (BaseWidgetProvider.isPlaying(this) != playing) {
            sendBroadcast(new Intent(this, AppWidgetProviderBlack.class)
                    .setAction(playing ? BaseWidgetProvider.ACTION_PLAY : BaseWidgetProvider.ACTION_STOP));
        }
    }

    private void notifyUpdate() {
        updateWidget();
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.update();
        }
    }

    // ---- callbacks

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void unregisterCallback(Callback callback) {
        removeCallback(callback);
    }

    // ---- play list

    /** Makes sure a player is ready to take media. */
    public void prepare() {
        player();
    }

    public void load(MediaEntry media) {
        List<MediaEntry> list = new ArrayList<MediaEntry>();
        list.add(media);
        load(list, 0);
    }

    public void load(List<MediaEntry> list, int position) {
        mediaList.clear();
        mediaList.addAll(list);
        playIndex(position);
    }

    public void loadUri(Uri uri) {
        load(new MediaEntry(uri));
    }

    public void playIndex(int index) {
        if (index < 0 || index >= mediaList.size()) {
            return;
        }
        currentIndex = index;
        final MediaEntry entry = mediaList.get(index);
        final MediaPlayer mp = player();
        Media media = new Media(CoreInstance.get(), entry.getUri());
        if (entry.hasWrapperFlag(MEDIA_NO_HWACCEL)) {
            media.setHWDecoderEnabled(false, false);
        }
        // The old media's events (its Stopped) are not passed on: the listener comes back with
        // the new media, which then plays unless it was asked to start paused.
        mp.setEventListener(null);
        mp.setMedia(media);
        media.release();
        // While media is loaded, the headset and media keys come to this service through the receiver.
        AndroidDevicesUtil.setRemoteControlReceiverEnabled(true);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (mp != player) {
                    return;
                }
                mp.setEventListener(playerListener);
                if (startPlaying && !entry.hasWrapperFlag(MEDIA_PAUSED)) {
                    mp.play();
                }
                notifyUpdate();
            }
        });
    }

    public void refreshPlaylist() {
        notifyUpdate();
    }

    /**
     * Takes the item out of the list; the one playing keeps playing, unless it is the one taken
     * out: then the item that takes its place (the new last one, when it was the last) plays.
     */
    public void remove(int position) {
        if (!hasPlaylistIndex(position)) {
            return;
        }
        mediaList.remove(position);
        if (position < currentIndex) {
            currentIndex--;
        } else if (position == currentIndex) {
            currentIndex = Math.min(currentIndex, mediaList.size() - 1);
            playIndex(currentIndex);
        }
        notifyUpdate();
    }

    /** The queue's locations, in order. */
    public List<String> getMediaLocations() {
        List<String> locations = new ArrayList<String>();
        for (MediaEntry media : mediaList) {
            locations.add(media.getLocation());
        }
        return locations;
    }

    /** Takes the first item with this location out of the list. */
    public void removeLocation(String location) {
        remove(getMediaLocations().indexOf(location));
    }

    /** Moves the item at from to stand before the item that was at to (to may be the list's size). */
    public void moveItem(int from, int to) {
        if (!hasPlaylistIndex(from) || to < 0 || to > mediaList.size()) {
            return;
        }
        MediaEntry current = getCurrentMedia();
        MediaEntry item = mediaList.remove(from);
        mediaList.add(to > from ? to - 1 : to, item);
        currentIndex = mediaList.indexOf(current);
        notifyUpdate();
    }

    public List<MediaEntry> getMediaList() {
        return mediaList;
    }

    public List<MediaEntry> getMedias() {
        return new ArrayList<MediaEntry>(mediaList);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentMediaPosition() {
        return currentIndex;
    }

    public boolean hasPlaylist() {
        return mediaList.size() > 1;
    }

    public boolean hasPlaylistIndex(int index) {
        return index >= 0 && index < mediaList.size();
    }

    public boolean hasNext() {
        return currentIndex + 1 < mediaList.size();
    }

    public boolean hasPrevious() {
        return currentIndex > 0;
    }

    public void next() {
        if (hasNext()) {
            playIndex(currentIndex + 1);
        }
    }

    public void previous() {
        if (hasPrevious()) {
            playIndex(currentIndex - 1);
        }
    }

    public MediaEntry getNextMediaEntry() {
        return hasNext() ? mediaList.get(currentIndex + 1) : null;
    }

    public MediaEntry getPreviousMediaEntry() {
        return hasPrevious() ? mediaList.get(currentIndex - 1) : null;
    }

    public MediaEntry getCurrentMedia() {
        return hasPlaylistIndex(currentIndex) ? mediaList.get(currentIndex) : null;
    }

    public MediaEntry getCurrentMediaWrapper() {
        return getCurrentMedia();
    }

    public MediaEntry getCurrentMediaEntry() {
        return getCurrentMedia();
    }

    public String getCurrentMediaLocation() {
        MediaEntry entry = getCurrentMedia();
        return entry == null ? null : entry.getLocation();
    }

    public boolean hasCurrentTrack() {
        return getCurrentMedia() != null;
    }

    public MediaEntry getCurrentItem() {
        return getCurrentMedia();
    }

    /** The current media's own picture (its artwork), or null: the views then show their default. */
    public Bitmap getDefaultCover() {
        MediaEntry entry = getCurrentMedia();
        return entry == null ? null : entry.getPicture();
    }

    public String getArtist() {
        MediaEntry entry = getCurrentMedia();
        return entry == null ? null : entry.getArtist();
    }

    public String getAlbum() {
        MediaEntry entry = getCurrentMedia();
        return entry == null ? null : entry.getAlbum();
    }

    public String getCurrentMediaName() {
        MediaEntry entry = getCurrentMedia();
        return entry == null ? null : entry.getTitle();
    }

    /** Expands the current item into the sub-items it holds; the engine reports none, so -1. */
    public int expand() {
        return -1;
    }

    /**
     * Hands the item to the floating player (PopupWindowService, by its action, with the extras it
     * reads) and stops playing it here; the popup picks its own audio track (audioTrack is not
     * handed on).
     */
    public void startPopup(int index, int audioTrack) {
        MediaEntry entry = hasPlaylistIndex(index) ? mediaList.get(index) : null;
        if (entry == null) {
            return;
        }
        Intent intent = new Intent(ACTION_START_POPUP);
        intent.setPackage(getPackageName());
        intent.putExtra("itemLocation", entry.getLocation());
        intent.putExtra("itemTitle", entry.getTitle());
        stop();
        try {
            startService(intent);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    // ---- transport

    /** The player's state as the test player reads it: STATE_PLAYING, STATE_PAUSED (a media is loaded and stands still) or STATE_IDLE. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public int getState() {
        if (isPlaying()) {
            return STATE_PLAYING;
        }
        return isRunning() ? STATE_PAUSED : STATE_IDLE;
    }

    /** Whether the next load starts playing (true) or waits, paused, for play(). */
    public void setStartPlaying(boolean startPlaying) {
        this.startPlaying = startPlaying;
    }

    /**
     * Keeps the item's position (and its audio track, when one is given: -1 or above) on the item
     * and, for an item the media database knows, in the database, for the next start to resume.
     */
    public void saveState(int index, int audioTrack) {
        if (!hasPlaylistIndex(index)) {
            return;
        }
        MediaEntry entry = mediaList.get(index);
        long time = index == currentIndex ? getTime() : entry.getTime();
        entry.setTime(time);
        MediaDatabase db = MediaDatabase.getInstance();
        boolean known = db.contains(entry.getUri());
        if (known) {
            db.put(entry.getUri(), MediaDatabase.MediaPrefKey.MEDIA_TIME, time);
        }
        if (audioTrack >= -1) {
            entry.setAudioTrack(audioTrack);
            if (known) {
                db.updateMedia(entry.getUri(), MediaDatabase.MediaPrefKey.MEDIA_AUDIOTRACK, audioTrack);
            }
        }
    }

    /** Whether the play list has a current item; stop() leaves none. */
    public boolean hasMedia() {
        return hasPlaylistIndex(currentIndex);
    }

    /** Whether the player holds a media (playing or paused). */
    public boolean isRunning() {
        return player != null && player.hasMedia();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public boolean isPausable() {
        return isRunning();
    }

    public boolean isSeekable() {
        return player != null && player.isSeekable();
    }

    public void play() {
        if (isRunning()) {
            player.play();
            notifyUpdate();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
            notifyUpdate();
        }
    }

    public void pausePlayback() {
        if (isPlaying()) {
            pause();
        }
    }

    /**
     * Stops and drops the current media. The player's own Stopped event is not passed on: a
     * screen hears Stopped only when playback ends by itself.
     */
    public void stop() {
        if (player != null) {
            player.setEventListener(null);
            player.setMedia(null);
        }
        AndroidDevicesUtil.setRemoteControlReceiverEnabled(false);
        currentIndex = -1;
        notifyUpdate();
    }

    /** Stops and empties the play list. */
    public void clearMedia() {
        stop();
        mediaList.clear();
    }

    /** Whether what plays is a video. */
    public boolean isVideoPlaying() {
        MediaEntry current = getCurrentMedia();
        return isPlaying() && current != null && MediaEntry.MediaType.VIDEO.getValue().equals(current.getMediaType());
    }

    public long getTime() {
        return player == null ? 0 : player.getTime();
    }

    public void setTime(long time) {
        if (player != null) {
            player.setTime(time);
        }
    }

    public void setPosition(float position) {
        if (player != null) {
            player.setPosition(position, false);
        }
    }

    public long getLength() {
        Media loaded = player == null ? null : player.getMedia();
        if (loaded != null) {
            long duration = loaded.getDuration();
            loaded.release();
            return duration;
        }
        MediaEntry entry = getCurrentMedia();
        return entry == null ? 0 : entry.getLength();
    }

    public float getRate() {
        return player == null ? 1f : player.getRate();
    }

    public void setRate(float rate) {
        player().setRate(rate);
    }

    public int getVolume() {
        return player == null ? 100 : player.getVolume();
    }

    public int setVolume(int volume) {
        return player().setVolume(volume);
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /** The repeat setting as the preferences keep it (the same values as the repeat type). */
    public void setRepeatMode(int mode) {
        setRepeatType(mode);
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    // ---- tracks

    public int getAudioTracksCount() {
        return player == null ? 0 : player.getAudioTracksCount();
    }

    public int getVideoTracksCount() {
        return player == null ? 0 : player.getVideoTracksCount();
    }

    public MediaPlayer.TrackDescription[] getAudioTracks() {
        return player == null ? null : player.getAudioTracks();
    }

    public int getAudioTrack() {
        return player == null ? -1 : player.getAudioTrack();
    }

    public int getAudioTrackId() {
        return getAudioTrack();
    }

    public boolean setAudioTrack(int index) {
        return player != null && player.setAudioTrack(index);
    }

    public int getSpuTracksCount() {
        MediaPlayer.TrackDescription[] tracks = getSpuTracks();
        return tracks == null ? 0 : tracks.length;
    }

    public MediaPlayer.TrackDescription[] getSpuTracks() {
        return player == null ? null : player.getSpuTracks();
    }

    public int getSpuTrack() {
        return player == null ? -1 : player.getSpuTrack();
    }

    public boolean setSpuTrack(int index) {
        return player != null && player.setSpuTrack(index);
    }

    public boolean addSubtitleUri(Uri uri, boolean select) {
        return player != null && player.addSlave(IMedia.Slave.Type.Subtitle, uri, select);
    }

    public boolean addSubtitlePath(String path, boolean select) {
        return addSubtitleUri(Uri.fromFile(new java.io.File(path)), select);
    }

    public long getAudioDelay() {
        return player == null ? 0 : player.getAudioDelay();
    }

    public boolean setAudioDelay(long delay) {
        return player != null && player.setAudioDelay(delay);
    }

    public long getSpuDelay() {
        return player == null ? 0 : player.getSpuDelay();
    }

    public boolean setSpuDelay(long delay) {
        return player != null && player.setSpuDelay(delay);
    }

    public IMedia.VideoTrack getCurrentVideoTrack() {
        return player == null ? null : player.getCurrentVideoTrack();
    }

    /** The tracks of the current media, for a codec check of each. */
    public List<IMedia.Track> getCodecList() {
        List<IMedia.Track> tracks = new ArrayList<IMedia.Track>();
        Media media = player == null ? null : player.getMedia();
        if (media != null) {
            for (int i = 0; i < media.getTrackCount(); i++) {
                tracks.add(media.getTrack(i));
            }
            media.release();
        }
        return tracks;
    }

    public MediaPlayer.Title[] getTitles() {
        return player == null ? null : player.getTitles();
    }

    /** The current media's title (the audio switchers show it), or null with none. */
    public String getTitle() {
        return getCurrentMediaName();
    }

    public int getTitleIndex() {
        return player == null ? -1 : player.getTitle();
    }

    // ---- video

    public IVLCVout getVLCVout() {
        return player().getVLCVout();
    }

    public IVLCVout getVout() {
        return getVLCVout();
    }

    public void detachViews() {
        if (player != null) {
            player.getVLCVout().detachViews();
        }
    }

    public void setVideoEnabled(boolean enabled) {
        if (player != null) {
            player.setVideoTrackEnabled(enabled);
        }
    }

    public void setVideoScale(float scale) {
        player().setScale(scale);
    }

    public void setVideoAspectRatio(String aspect) {
        player().setAspectRatio(aspect);
    }

    /**
     * Binds a screen to the service: connect() binds, and the listener hears onConnected with the
     * service once bound and onDisconnected when the binding goes; disconnect() unbinds.
     */
    public static class Client {
        public interface ServiceStateListener {
            void onConnected(PlaybackService service);

            void onDisconnected();
        }

        private final Context context;
        private final ServiceStateListener listener;
        private boolean bound;

        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (bound && service instanceof LocalBinder) {
                    listener.onConnected(((LocalBinder) service).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                listener.onDisconnected();
            }
        };

        public Client(Context context, ServiceStateListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void connect() {
            if (bound) {
                return;
            }
            Intent intent = new Intent(context, PlaybackService.class);
            context.startService(intent);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        public void disconnect() {
            if (bound) {
                bound = false;
                context.unbindService(connection);
                listener.onDisconnected();
            }
        }
    }
}
