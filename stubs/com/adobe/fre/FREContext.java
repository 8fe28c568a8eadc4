// Plain stand-in for Adobe AIR's native-extension API (com.adobe.fre, part of the AIR host program, not
// served): the context an extension's functions run in. It hands them the activity that hosts AIR, and
// queues their status events for the ActionScript side, which takes them with takeStatusEvents().
package com.adobe.fre;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class FREContext {
    private final Activity activity;
    private final List<String[]> statusEvents = new ArrayList<>();

    public FREContext(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public synchronized void dispatchStatusEventAsync(String code, String level) {
        statusEvents.add(new String[] {code, level});
    }

    /** The ActionScript side: the status events dispatched since the last call, each {code, level}. */
    public synchronized List<String[]> takeStatusEvents() {
        List<String[]> events = new ArrayList<>(statusEvents);
        statusEvents.clear();
        return events;
    }
}
