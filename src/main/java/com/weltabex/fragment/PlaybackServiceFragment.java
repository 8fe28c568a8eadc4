package com.weltabex.fragment;

import android.support.v4.app.Fragment;

import com.weltabex.service.PlaybackService;

/**
 * A page bound to the playback service while it is started: mService is the service
 * between onConnected and onDisconnected, else null.
 */
public abstract class PlaybackServiceFragment extends Fragment implements PlaybackService.Client.ServiceStateListener {

    protected PlaybackService mService;
    private PlaybackService.Client mClient;

    @Override
    public void onStart() {
        super.onStart();
        if (mClient == null) {
            mClient = new PlaybackService.Client(getActivity(), this);
        }
        mClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mClient != null) {
            mClient.disconnect();
        }
    }

    @Override
    public void onConnected(PlaybackService service) {
        mService = service;
    }

    @Override
    public void onDisconnected() {
        mService = null;
    }
}
