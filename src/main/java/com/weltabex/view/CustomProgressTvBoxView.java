package com.weltabex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The TV box header's loading view: the rotating loading image of CustomProgressView.
 */
public class CustomProgressTvBoxView extends CustomProgressView {

    public CustomProgressTvBoxView(Context context) {
        super(context);
    }

    public CustomProgressTvBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
