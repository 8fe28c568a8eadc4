/*
 * Receives notice that an audio scan or a general media scan has finished.
 */
package com.weltabex.interfaces;

public interface IMediaScanListener {
    void onAudioScanCompleate();
    void onScanCompleate();
}
