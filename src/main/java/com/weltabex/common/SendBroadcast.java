/*
 * Static helpers that each build an Intent with a fixed action string and optional extras, then
 * broadcast it from the application context, so callers need no Context of their own. Receivers
 * find these broadcasts only by matching the action text exactly. Only the biglog helper names a
 * target package. The rest set no package or component, so the action alone decides delivery.
 */
package com.weltabex.common;

import android.content.Intent;

import com.weltabex.GlobalApplication;

public class SendBroadcast {

    public static void broadcastStartMediaScan() {
        Intent intent = new Intent();
        intent.setAction(IntentAction.INTENT_ACTION_MEDIA_SCAN_START);
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastStopMediaScan() {
        Intent intent = new Intent();
        intent.setAction(IntentAction.INTENT_ACTION_MEDIA_SCAN_STOP);
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastStartAudio() {
        Intent intent = new Intent();
        intent.setAction(IntentAction.ACTION_SHOW_PLAYER);
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * Both type and title are stored as strings under the IntentParams biglog keys.
     */
    public static void broadcastSendBiglog(String type, String title) {
        Intent intent = new Intent();
        intent.putExtra(IntentParams.BIGLOG_SEND_TYPE, type);
        intent.putExtra(IntentParams.BIGLOG_SEND_TITLE, title);
        intent.setAction("com.weltabex.service.biglog.send");
        // Android 8+ hands a manifest receiver only broadcasts meant for its app.
        intent.setPackage(GlobalApplication.getAppContext().getPackageName());
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * The selected value goes in as an int extra, so the receiver must read it with getIntExtra,
     * and a boolean read would return its default.
     */
    public static void broadcastSendSelectedPickerMedia(int selected, String path) {
        Intent intent = new Intent();
        intent.putExtra(IntentParams.PICKER_MEDIA_CHECKED, selected);
        intent.putExtra(IntentParams.PICKER_MEDIA_PATH, path);
        intent.setAction("com.weltabex.action.picker.selected");
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastShowProgressBar() {
        Intent intent = new Intent();
        intent.setAction("com.weltabex.action.ShowProgressBar");
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    public static void broadcastHideProgressBar() {
        Intent intent = new Intent();
        intent.setAction("com.weltabex.action..HideProgressBar");
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * The extras use plain literal keys rather than IntentParams. For example, info "Scanning",
     * progress 3 and max 10 arrive unchanged, with no scaling here.
     */
    public static void broadcastSendTextInfo(String info, int progress, int max) {
        Intent intent = new Intent();
        intent.setAction("com.weltabex.action.ShowTextInfo");
        intent.putExtra("info", info);
        intent.putExtra("progress", progress);
        intent.putExtra("max", max);
        GlobalApplication.getAppContext().sendBroadcast(intent);
    }
}
