package com.weltabex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The native app's playback service. Its clients learn through ServiceStateListener when it is
 * connected or gone.
 */
public class PlaybackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class Client {
        public interface ServiceStateListener {
            void onConnected(PlaybackService service);

            void onDisconnected();
        }
    }
}
