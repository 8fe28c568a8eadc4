/*
 * Opens the speed, audio-delay or subtitle-delay setting and ends it; DelayState lists OFF plus
 * those three kinds.
 */
package com.weltabex.interfaces;

public interface IPlaybackSettingsController {
    void showPlaybackSpeedSetting();
    void showAudioDelaySetting();
    void showSubsDelaySetting();
    void endPlaybackSetting();

    enum DelayState {OFF, AUDIO, SUBS, SPEED}
}
