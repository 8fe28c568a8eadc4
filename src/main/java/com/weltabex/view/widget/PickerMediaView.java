/*
 * Adds no behaviour to ImageView; its three constructors pass the context, attributes and default
 * style attribute straight to the matching ImageView constructors.
 */
package com.weltabex.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The media picker's thumbnail image.
 */
public class PickerMediaView extends ImageView {

    public PickerMediaView(Context context) {
        super(context);
    }

    public PickerMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
