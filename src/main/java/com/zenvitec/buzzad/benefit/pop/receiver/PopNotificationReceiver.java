/*
 * Handles a broadcast from a pop notification. It injects its tracker and creates a random pop
 * session id. For the show-pop action with a non-empty unit id, it asks the show-pop use case to
 * show the pop and open the feed, passing the intent's data URI. After that it logs a
 * notification-click event tagged with the session id, whatever the action was.
 */
package com.zenvitec.buzzad.benefit.pop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelUuid;

import androidx.annotation.NonNull;

import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class PopNotificationReceiver extends BroadcastReceiver {
    public static final String ACTION_SHOW_POP_AND_OPEN_FEED = "com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED";
    public static final String EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver.EXTRA_UNIT_ID";

    @Inject
    PopEventTracker popEventTracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Injection has to run first because popEventTracker is injected into the field and is
        // read at the end of this method.
        BuzzAdPopInternal.getComponent().inject(this);

        // A new id is created for each broadcast. The same id goes into the entry point and the
        // tracked event, so the two can be matched.
        ParcelUuid popSessionId = new ParcelUuid(UUID.randomUUID());

        if (ACTION_SHOW_POP_AND_OPEN_FEED.equals(intent.getAction())) {
            String unitId = intent.getStringExtra(EXTRA_UNIT_ID);
            EntryPoint entryPoint = new EntryPoint(EntryPoint.Type.POP_SERVICE_NOTI, null, popSessionId);
            // The unit id only decides whether the pop is shown; it is not passed on. With a null
            // or empty id, showing is skipped but the click is still tracked.
            if (hasUnitId(unitId)) {
                Uri uri = intent.getData();
                ShowPopParam showPopParam = new ShowPopParam(
                        uri,
                        entryPoint,
                        null
                );
                showPop(showPopParam);
            }
        }

        // This runs for every broadcast, including ones with an unrecognized action.
        trackNotificationClick(popSessionId);
    }

    private boolean hasUnitId(String unitId) {
        return unitId != null && !unitId.isEmpty();
    }

    private void showPop(@NonNull ShowPopParam showPopParam) {
        BuzzAdPopInternal.getComponent().showPopUseCase().showPopAndOpenFeed(showPopParam);
    }

    private void trackNotificationClick(@NonNull ParcelUuid popSessionId) {
        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put(PopEventTracker.EventAttributeKey.POP_SESSION_ID.toString(), popSessionId.toString());
        popEventTracker.trackEvent(PopEventTracker.EventType.POP_SERVICE_NOTI_CLICK, PopEventTracker.EventName.NOTIFICATION, eventAttrs);
    }
}
