/*
 * Forwards scan-finished messages to a scan listener: the media-items code calls onScanCompleate
 * and the audio-items code calls onAudioScanCompleate.
 */
package com.weltabex.handler;

import android.os.Message;

import com.weltabex.core.MediaLibrary;
import com.weltabex.interfaces.IMediaScanListener;

public class ScanMediaListHandler extends WeakHandler<IMediaScanListener> {

    public ScanMediaListHandler(IMediaScanListener owner) {
        super(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IMediaScanListener listener = getOwner();

        // When getOwner yields no listener, the message is dropped without dispatch.
        if (listener == null) {
            return;
        }

        // Any other what value matches no case and is ignored.
        switch (msg.what) {
            case MediaLibrary.MEDIA_ITEMS_UPDATED:
                listener.onScanCompleate();
                break;
            case MediaLibrary.AUDIO_ITEMS_UPDATED:
                listener.onAudioScanCompleate();
                break;
        }
    }
}
