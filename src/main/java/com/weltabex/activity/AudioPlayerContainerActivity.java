package com.weltabex.activity;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import com.weltabex.R;

/**
 * The base of the library screens (BaseActivity): an AppCompat activity whose toolbar carries the
 * custom action bar view (its title), and which hosts the audio player of the screens below it.
 */
public abstract class AudioPlayerContainerActivity extends AppCompatActivity {

    /** The toolbar set as the support action bar. */
    protected Toolbar mAudioToolbar;

    /** The custom view set into the action bar by setSupportToolbar; null until then. */
    protected View actionBarView;

    /**
     * Makes the toolbar the support action bar and shows the custom action bar view in it, in place
     * of the stock title.
     */
    protected void setSupportToolbar(Toolbar toolbar) {
        mAudioToolbar = toolbar;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar, toolbar, false);
        actionBar.setCustomView(actionBarView);
    }

    /** Makes the toolbar the support action bar of the media picker and hands it back. */
    protected ActionBar initActionBarImagePicker(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        return getSupportActionBar();
    }

    /** Paints the action bar (the toolbar set by setSupportToolbar) in the colour. */
    protected void changeActionBarBackground(int color) {
        if (mAudioToolbar != null) {
            mAudioToolbar.setBackgroundColor(color);
        }
    }

    /** The context the screen's views and resources are taken from. */
    protected Context getHostContext() {
        return this;
    }

    /** Moves the audio player up or down; the screens that slide it override this. */
    public void slideUpOrDownAudioPlayer() {
    }
}
