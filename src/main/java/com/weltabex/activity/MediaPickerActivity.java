/*
 * Shows a media-picker screen. onCreate inflates the layout, puts a MediaPickerFragment into the
 * content frame, wires a drawer and a sliding pane, opens the pane, and registers a receiver for
 * the picker-selection action. For each selection broadcast, an unchecked item hides the info
 * layout at once and cancels any pending show. Any other value queues one delayed message, and the
 * handler shows the info layout 300 ms later. The pane listener locks or unlocks the drawer as the
 * pane closes or opens, and shows or hides the action bar by slide direction; onDestroy
 * unregisters the receiver.
 */
package com.weltabex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.R;
import com.weltabex.cloud.asynctask.SendFileAsycTask;
import com.weltabex.fragment.MediaPickerFragment;
import com.weltabex.handler.WeakHandler;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.utils.AndroidDevicesUtil;
import com.weltabex.view.SlidingPaneLayout;

import org.apache.commons.lang3.StringUtils;

public class MediaPickerActivity extends BaseActivity {
    private final String TAG= MediaPickerActivity.class.getSimpleName();
    private static final int ACTIVITY_RESULT_PREFERENCES=1;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mRootContainer;
    private Fragment mContentFragment;
    private SlidingPaneLayout mSlidingPaneLayout;
    private View mInfoLayout;
    private ProgressBar mInfoProgress;
    private TextView mInfoText;
    private ImageView mBtnBack=null;
    private ActionBar mActionBar;
    private SendFileAsycTask mSendFileAsycTask=null;
    private Handler mHandler = new MainPickerActivityHandler(this);
    private static final int ACTIVITY_SHOW_INFOLAYOUT=2;
    private View mPickerFilling;

    /**
     * Runs on the main thread and turns the delayed show message into a visibility change on the
     * owning activity.
     */
    private static class MainPickerActivityHandler extends WeakHandler<MediaPickerActivity>{
        public MainPickerActivityHandler(MediaPickerActivity owner){super(owner);}
        @Override
        public void handleMessage(Message msg){
            MediaPickerActivity owner = getOwner();
            // getOwner can return null once the activity is gone; the message is then dropped
            // instead of touching its views.
            if(owner == null)
                return ;
            // Only ACTIVITY_SHOW_INFOLAYOUT is acted on; any other what value is ignored.
            switch (msg.what){
                case ACTIVITY_SHOW_INFOLAYOUT:
                    owner.mInfoLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if onCreate stopped before registerReceiver; catching it lets
        // destruction complete.
        try {
            unregisterReceiver(mPickerMediaReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    private final SlidingPaneLayout.PanelSlideListener mPanelSlideListener = new SlidingPaneLayout.PanelSlideListener() {

        // Starting at 1 means the first slide below 1 counts as a downward move, so it can hide
        // the bar but never show it.
        float previousOffset = 1f;

        @Override
        public void onPanelClosed() {
            // A closed pane locks the drawer shut so it cannot be swiped open.
            mRootContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        @Override
        public void onPanelOpened() {
            // A result of 0 means the theme does not define the attribute, so the current shadow
            // is kept.
            int shadowRes = AndroidDevicesUtil.getResourceFromAttribute(MediaPickerActivity.this,
                    R.attr.mini_player_top_shadow);
            if (shadowRes != 0) {
                mSlidingPaneLayout.setShadowResource(shadowRes);
            }
            mRootContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onPanelOpenedEntirely() {
            // Once the pane is fully open the shadow is removed entirely.
            mSlidingPaneLayout.setShadowDrawable(null);
            mRootContainer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        @Override
        public void onPanelSlide(float slideOffset) {
            try {
                // Auto hide actionbar
                if (slideOffset >= 0.1 && slideOffset > previousOffset && !mActionBar.isShowing())
                    mActionBar.show();
                else if (slideOffset <= 0.1 && slideOffset < previousOffset && mActionBar.isShowing())
                    mActionBar.hide();
                // Stored after the comparison so the next call compares against this offset.
                previousOffset = slideOffset;
            } catch (Exception e) {
                LogUtil.INSTANCE.error(TAG, e);
            }
        }
    };

    /**
     * These player, text-info and scan callbacks are no-ops on this screen.
     */
    @Override
    public void showAudioPlayer() {
    }

    @Override
    public void hideAudioPlayer() {
    }

    @Override
    public void slideUpOrDownAudioPlayer() {
    }

    @Override
    public void sendTextInfo(String infos, int progress, int max) {

    }

    @Override
    public void onScanCompleate() {

    }

    @Override
    public void onAudioScanCompleate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the reverse transition in finish so entering and leaving animate
        // symmetrically.
        overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);
        setContentView(R.layout.activity_media_picker);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // mActionBar is set only when the layout contains a toolbar.
            mActionBar =initActionBarImagePicker(toolbar);
        }
        mContentFragment=MediaPickerFragment.newInstance(null, null);
        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw if state is already saved; the tag lets the
        // fragment be found later by its class name.
        fm.beginTransaction().setCustomAnimations(R.anim.fab_in, R.anim.fab_out)
                .replace(R.id.content_frame, mContentFragment, MediaPickerFragment.class.getSimpleName()).commitAllowingStateLoss();

        mInfoLayout=findViewById(R.id.info_layout);
        mInfoProgress=(ProgressBar)findViewById(R.id.info_progress);
        mInfoText=(TextView)findViewById(R.id.info_text);
        mPickerFilling = findViewById(R.id.picker_filling);
        mRootContainer = (DrawerLayout) findViewById(R.id.root_container);
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.pane);
        mSlidingPaneLayout.setPanelSlideListener(mPanelSlideListener);

        // Links the drawer to the toolbar's navigation indicator; the onDrawerClosed override adds
        // nothing beyond super.
        mDrawerToggle = new ActionBarDrawerToggle( this, mRootContainer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        mRootContainer.setDrawerListener(mDrawerToggle);
        mRootContainer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);


        // sliding layout
        showPickerFilling();

        IntentFilter actionPickerMedia= new IntentFilter();
        actionPickerMedia.addAction("com.weltabex.action.picker.selected");
        // The receiver field is initialized at construction, so it is non-null here; onDestroy
        // removes it.
        registerReceiver(mPickerMediaReceiver, actionPickerMedia);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onPostCreate so the drawer indicator matches any drawer state restored from
        // the bundle.
        mDrawerToggle.syncState();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);
    }

    /**
     * Opens the pane only when it is closed, then shows the filling view; failures are logged, not
     * thrown.
     */
    public void showPickerFilling() {
        try {
            // state 0: pane closed
            if (mSlidingPaneLayout.getState() == 0)
                mSlidingPaneLayout.openPane();
            mPickerFilling.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    private final BroadcastReceiver mPickerMediaReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.INSTANCE.info("tracerpickermedia", "BroadcastReceiver > onReceive > action : "+action);

            // The action is compared ignoring case; other actions fall into the empty branch and
            // are ignored.
            if (StringUtils.equalsIgnoreCase("com.weltabex.action.picker.selected", action)==false) {

            }
            else {
                // A missing extra gives -1, which is not 0, so it follows the show path.
                int mediaCheckted = intent.getIntExtra("picker_media_checked", -1);
                String mediaPath = intent.getStringExtra("picker_media_path");
                LogUtil.INSTANCE.info("tracerpickermedia", "mPickerMediaReceiver > onReceive > mediaCheckted : "+mediaCheckted+" , mediaPath : "+mediaPath);

                // 0: media was unchecked
                if(mediaCheckted==0){
                    mHandler.removeMessages(ACTIVITY_SHOW_INFOLAYOUT);
                    mInfoLayout.setVisibility(View.GONE);
                }
                else{
                    // The hasMessages check keeps only one show pending: three selections within
                    // 300 ms queue one message, and an uncheck in between cancels it and hides at
                    // once.
                    if (!mHandler.hasMessages(ACTIVITY_SHOW_INFOLAYOUT)) {
                        Message msg = new Message();
                        msg.what=ACTIVITY_SHOW_INFOLAYOUT;
                        mHandler.sendMessageDelayed(msg, 300);
                    }
                }
            }
        }
    };
}
