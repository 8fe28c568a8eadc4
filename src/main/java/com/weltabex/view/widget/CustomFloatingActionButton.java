/*
 * Wraps the view_floating_play layout, stretched to fill this RelativeLayout, and shows or hides
 * it with fades of length 100 through ViewUtils.
 */
package com.weltabex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltabex.R;
import com.weltabex.settings.ViewUtils;

public class CustomFloatingActionButton extends RelativeLayout {

    private Context context = null;

    public CustomFloatingActionButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_floating_play, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * Fades in even when the view is already showing.
     */
    public void showWithAnimation() {
        ViewUtils.fadeIn(this, 100);
    }

    public void hideWithAnimation() {
        // Skips the fade-out unless the view is visible, so a hidden button is not faded out
        // again.
        if (getVisibility() == View.VISIBLE)
            ViewUtils.fadeOut(this, 100);
    }
}
