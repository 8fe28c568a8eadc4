package com.zenvitec.buzzad.benefit.presentation.extauth;

/**
 * The external auth provider's ticker over a native ad: its message, whether it shows, and the
 * ad's clicks.
 */
public interface ExtauthProviderTickerManager {
    String getExternalAuthMessage();

    boolean shouldShowTickerMessage();

    void onClicked();
}
