/*
 * Gives the hover library the content for the single pop section: an empty fullscreen view that
 * serves as a placeholder. Its show and hide callbacks do nothing.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import io.eldavik.hover.Content;

public class PopContent implements Content{
    private final Context context;
    private View view;

    public PopContent(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public View getView() {
        // The view is created on the first call and reused after that, so every caller gets the
        // same instance.
        if (view == null) {
            view = new View(context);
        }
        return view;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onHidden() {

    }
}
