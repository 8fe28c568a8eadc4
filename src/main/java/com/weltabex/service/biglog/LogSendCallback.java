/*
 * Callback for sending one entry. onPrepare logs the request before it goes out, and onResult logs
 * the outcome; both use the "biglog" tag and the entry's type.
 */
package com.weltabex.service.biglog;

import com.weltabex.common.logging.AppLogger;
import com.weltabex.tvbox.TvBoxSetupCallbacks;

/**
 * Logs the progress and the result of one log line sent by BigLogService.
 */
final class LogSendCallback implements TvBoxSetupCallbacks.Callback {
    private final BigLogService service;
    private final BigLogEntry entry;

    LogSendCallback(BigLogService service, BigLogEntry entry) {
        this.service = service;
        this.entry = entry;
    }

    @Override
    public void onPrepare() {
        AppLogger.INSTANCE.log("biglog", "sendLog > type : " + entry.type + " , title : " + entry.title + "  request..");
    }

    @Override
    public void onResult(TvBoxSetupCallbacks.TvBoxSetupResult result) {
        // The result and the service show up here through their toString forms.
        AppLogger.INSTANCE.log("biglog", "sendLog > type : " + entry.type + " complete : " + result + " (" + service + ")");
    }
}
