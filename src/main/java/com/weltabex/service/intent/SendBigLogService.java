/*
 * Sends one log event to a remote logging endpoint. handleIntent reads the biglog type and title
 * extras into a LogMessage, and sendLog builds a GET URL from it and runs it through RequestTask.
 * The request listener only logs its prepare and result callbacks, so the outcome is not passed
 * back anywhere.
 */
package com.weltabex.service.intent;

import android.content.Intent;
import android.net.Uri;

import com.weltabex.GlobalApplication;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.model.LogMessage;
import com.weltabex.network.RequestTask;
import com.weltabex.tvbox.TvBoxSetupCallbacks;

public class SendBigLogService extends BaseIntentService {
    private final String tag = getClass().getName();
    public SendBigLogService() {
        super("com.weltabex.service.intent.SendBigLogService");
    }

    @Override
    protected void handleIntent(Intent intent) {
        String type = null;
        String title = null;
        try {
            type = intent.getStringExtra("biglog_send_type");
            title = intent.getStringExtra("biglog_send_title");
            AppLogger.INSTANCE.debug(tag, "SendBigLogService > type : " + type + ", title : " + title);
            LogMessage logData = new LogMessage(type, title);
            sendLog(logData);
        } catch (Exception e) {
            AppLogger.INSTANCE.error(tag, e);
        }
    }

    private void sendLog(LogMessage logMessage) {
        if (logMessage == null) {
            return;
        }

        final String type = logMessage.getType();
        final String title = logMessage.getTitle();
        // Type and title are URI-encoded because they are free text, so a title of "a b" is sent
        // as "a%20b". The device id and version code are appended as read.
        String requestUrl
                = "http://log.mediaapp.example/MobileApp?device=ANDROID" +
                "&type=" + Uri.encode(type) +
                "&title=" + Uri.encode(title) +
                "&guid=" + GlobalApplication.readDeviceId(GlobalApplication.getInstance()) +
                "&ver=" + GlobalApplication.getVersionCode();

        new RequestTask(requestUrl).execute(new TvBoxSetupCallbacks.RequestListener() {
            @Override
            public void onPrepare() {
                // The logged URL shows the raw, unencoded type and title, so it can differ from
                // the one actually requested.
                AppLogger.INSTANCE.debug("appbiglog","biglogservice > sendlog > onPrepare > http://log.mediaapp.example/MobileApp?device=ANDROID" + "&type=" + type + "&title="+title+"  request..");
            }

            @Override
            public void onResult(TvBoxSetupCallbacks.TvBoxSetupResult e) {
                AppLogger.INSTANCE.debug("appbiglog","biglogservice > sendlog > onResult > http://log.mediaapp.example/MobileApp?device=ANDROID" + "&type=" + type + "&title="+title+"  complete");
            }
        });
    }
}
