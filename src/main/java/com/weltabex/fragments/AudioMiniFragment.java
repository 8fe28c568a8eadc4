/*
 * Shows the name of the media PlaybackService holds, and pauses or resumes playback when that name
 * is tapped. A PlaybackService.Client is made and connected on each start and disconnected on
 * stop. Its callbacks set and clear the service reference that the tap handler reads, so taps
 * between a stop and the next connection do nothing. The title is filled once on connection, and
 * only when the service has media.
 */
package com.weltabex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.service.PlaybackService;

/**
 * The mini audio player under MainPagerActivity's lists: the name of what PlaybackService plays;
 * a tap pauses or resumes it.
 */
public class AudioMiniFragment extends Fragment implements PlaybackService.Client.ServiceStateListener {
    private PlaybackService.Client client;
    private PlaybackService service;
    private TextView title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = (TextView) inflater.inflate(R.layout.fragment_audio_mini, container, false);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null && service.hasMedia()) {
                    if (service.isPlaying()) {
                        service.pause();
                    } else {
                        service.play();
                    }
                }
            }
        });
        return title;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh client is made on each start, paired with the disconnect in onStop.
        client = new PlaybackService.Client(getActivity(), this);
        client.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
    }

    @Override
    public void onConnected(PlaybackService service) {
        this.service = service;
        // title is null until the view exists; with no media the text keeps its layout value.
        if (title != null && service.hasMedia()) {
            title.setText(service.getCurrentMediaName());
        }
    }

    @Override
    public void onDisconnected() {
        service = null;
    }
}
