/*
 * Frame layout that shows a rotating loading image. Both shorter constructors chain into the
 * three-argument one. That constructor stores the context and calls init, which inflates the
 * content, sizes the image from dimension resources and starts the rotation. startLoading and
 * stopLoading then restart or cancel that same animation.
 */
package com.weltabex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltabex.R;

public class CustomProgressView extends FrameLayout {
    private Context context = null;
    private ImageView loadingImage;
    private Animation rotationAnimation = null;

    /**
     * The context field must be set before init runs, because init inflates views and loads
     * resources through it.
     */
    public CustomProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // initialize variables
        this.context = context;

        // create layout contents
        init();
    }

    public CustomProgressView(final Context context) {
        // Reaches the three-argument constructor with null attributes and defStyle -1, so init has
        // already run before the context assignment here repeats.
        this(context, null);
        // initialize variables
        this.context = context;
    }

    public CustomProgressView(final Context context, final AttributeSet attrs) {
        this(context, attrs, -1);
        // initialize variables
        this.context = context;
    }

    // initialize
    private void init() {
        View loadingView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.progress_loading_content,null);
        rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotation);

        loadingImage = (ImageView) loadingView.findViewById(R.id.loading_img);

        // The image gets an explicit size from dimension resources, replacing the layout params it
        // had from the inflated layout.
        ViewGroup.LayoutParams parentLp = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.common_dialog_progress_img_width), context.getResources().getDimensionPixelSize(R.dimen.common_dialog_progress_img_height));
        loadingImage.setLayoutParams(parentLp);
        loadingImage.startAnimation(rotationAnimation);
        addView(loadingView);
    }

    /**
     * Both methods act on the animation already attached to loadingImage in init.
     */
    public void startLoading() {
        if (rotationAnimation != null) {
            rotationAnimation.start();
        }
    }

    public void stopLoading() {
        if (rotationAnimation != null) {
            rotationAnimation.cancel();
        }
    }
}
