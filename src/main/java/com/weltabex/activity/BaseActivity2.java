package com.weltabex.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltabex.R;

/**
 * The base of the player screens: an AppCompat activity whose action bar carries the player's own
 * bar (view_actionbar_video): the title, and the menu, play list, info and close buttons that a
 * VideoMenuListener hears (the play list button opens the same panel as info).
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    /** What the player's action bar buttons do. */
    public interface VideoMenuListener {
        void onMenuClick();

        /** A screen with no info panel leaves the info button without effect. */
        default void onInfoClick() {
        }

        void onCloseClick();
    }

    /** The support action bar; null when the theme has none. */
    protected ActionBar actionBar;
    private View actionBarView;
    private VideoMenuListener videoMenuListener;

    private final View.OnClickListener barClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoMenuListener == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.video_actionbar_menu) {
                videoMenuListener.onMenuClick();
            } else if (id == R.id.video_actionbar_info || id == R.id.video_actionbar_playlist) {
                videoMenuListener.onInfoClick();
            } else if (id == R.id.video_actionbar_close) {
                videoMenuListener.onCloseClick();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar_video, null);
            actionBar.setCustomView(actionBarView);
            actionBarView.findViewById(R.id.video_actionbar_menu).setOnClickListener(barClickListener);
            actionBarView.findViewById(R.id.video_actionbar_playlist).setOnClickListener(barClickListener);
            actionBarView.findViewById(R.id.video_actionbar_info).setOnClickListener(barClickListener);
            actionBarView.findViewById(R.id.video_actionbar_close).setOnClickListener(barClickListener);
        }
    }

    /** The player's bar, to show or hide. */
    public ActionBar getTitleBar() {
        return actionBar;
    }

    public void setVideoMenuPopupListener(VideoMenuListener listener) {
        videoMenuListener = listener;
    }

    public void setActionBarTitle(String title) {
        if (actionBarView != null) {
            ((TextView) actionBarView.findViewById(R.id.video_actionbar_title)).setText(title);
        }
    }

    public void visibleActionbarInfo() {
        setBarButtonVisibility(R.id.video_actionbar_info, View.VISIBLE);
    }

    public void invisibleActionbarInfo() {
        setBarButtonVisibility(R.id.video_actionbar_info, View.GONE);
    }

    /** Shows (View.VISIBLE) or hides the play list button. */
    public void setVisivleVideoPlaylist(int visibility) {
        setBarButtonVisibility(R.id.video_actionbar_playlist, visibility);
    }

    private void setBarButtonVisibility(int id, int visibility) {
        if (actionBarView != null) {
            actionBarView.findViewById(id).setVisibility(visibility);
        }
    }

    public Context getActivityContext() {
        return this;
    }
}
