package com.weltabex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * The screen's top bar: a title button in the middle and an icon button at the right end, which the
 * shown screen puts in (and removes again when another screen takes over).
 */
public class NavigationBar extends FrameLayout {
    private View titleView;
    private View rightView;

    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A centred button with the text on the background drawable (a resource id). */
    public void addTitleCenterTextButton(int backgroundRes, String text, View.OnClickListener listener) {
        removeTitle();
        Button button = new Button(getContext());
        button.setBackgroundResource(backgroundRes);
        button.setText(text);
        button.setOnClickListener(listener);
        titleView = button;
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** A button at the right end with the icon; backgroundRes is its background, -1 for none. */
    public void addRightIconButton(int iconRes, int backgroundRes, View.OnClickListener listener) {
        removeRightView();
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        if (backgroundRes == -1) {
            button.setBackground(null);
        } else {
            button.setBackgroundResource(backgroundRes);
        }
        button.setOnClickListener(listener);
        rightView = button;
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void removeTitle() {
        if (titleView != null) {
            removeView(titleView);
            titleView = null;
        }
    }

    public void removeRightView() {
        if (rightView != null) {
            removeView(rightView);
            rightView = null;
        }
    }
}
