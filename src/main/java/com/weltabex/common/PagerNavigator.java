package com.weltabex.common;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/** Shows a screen's pages, one at a time, in its container view. */
public class PagerNavigator {
    private final AppCompatActivity activity;
    private final int containerId;

    public PagerNavigator(AppCompatActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public void show(Fragment page) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, page).commitAllowingStateLoss();
    }
}
