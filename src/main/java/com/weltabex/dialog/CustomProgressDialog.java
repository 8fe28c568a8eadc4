/*
 * Shows a transparent, untitled progress dialog whose content is replaced on each show by
 * progress_loading_content with a rotating image. setContentView loads the rotation animation and
 * starts it on that image, onStart restarts it once it has been loaded, and dismiss cancels it.
 */
package com.weltabex.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.weltabex.R;

public class CustomProgressDialog extends ProgressDialog {

  private ImageView progressImg;
  private Animation mAnimation = null;
  private Context context = null;

  public CustomProgressDialog(Context context) {
    this(context, -1);
  }

  public CustomProgressDialog(Context context, int nStyle) {
    super(context, nStyle);
    this.context = context;
    // Requested in the constructor because window features must be set before any content view is
    // installed.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

  }


  @Override
  public void setContentView(int layoutResId) {
    super.setContentView(layoutResId);
    mAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotation);
    progressImg = (ImageView)findViewById(R.id.loading_img);
    progressImg.startAnimation(mAnimation);
  }

  

  @Override
  public void onStart() {
    super.onStart();
    if (mAnimation != null) {
      mAnimation.start();
    }
  }

  @Override
  public void show() {
    super.show();
    // Runs after super.show, so on the first show onStart meets a null mAnimation, which its guard
    // allows; each show reloads the animation.
    setContentView(R.layout.progress_loading_content);
    if (progressImg != null && mAnimation != null) {
      mAnimation.start();
    }
  }


  @Override
  public void dismiss() {
    // Acts only while the dialog is showing, and the animation is cancelled before the base
    // dismiss.
    if(isShowing()) {
      if (mAnimation != null) {
        mAnimation.cancel();
      }
      super.dismiss();
    }

  }
}
