package com.weltabex.common;

import android.content.Context;

import com.weltabex.service.PlaybackService;
import com.weltabex.utils.PreferenceUtil;

/**
 * The old settings screen's link to the playback service: it binds while the screen shows, and the
 * headset setting (pause when the headset is pulled out) is kept where the playback side reads it.
 */
public class AudioServiceController implements PlaybackService.Client.ServiceStateListener {
    private static AudioServiceController instance;

    private PlaybackService.Client client;

    public static synchronized AudioServiceController getInstance() {
        if (instance == null) {
            instance = new AudioServiceController();
        }
        return instance;
    }

    public void bindAudioService(Context context) {
        if (client == null) {
            client = new PlaybackService.Client(context, this);
            client.connect();
        }
    }

    public void unbindAudioService(Context context) {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    public void detectHeadset(boolean enable) {
        PreferenceUtil.INSTANCE.setEnableHeadsetDetectionValues(enable);
    }

    @Override
    public void onConnected(PlaybackService service) {
    }

    @Override
    public void onDisconnected() {
    }
}
