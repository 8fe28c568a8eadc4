/*
 * Base screen for the app's activities. It turns a Toolbar into an action bar with one of two
 * custom views. The main bar has logo, audio and option-menu buttons that open the cloud screen,
 * the audio screen or an option dialog. The cloud bar has buttons that confirm a logout or flip
 * the subtitle setting. Choices made in the sort and view-mode dialogs are stored in
 * GlobalApplication and handed to the IRefleshChange a screen registers with setRefleshChange.
 * Each instance registers its scan handler with MediaLibrary and joins a static stack in onCreate,
 * undoes both in onDestroy, and also wraps the GET_ACCOUNTS permission flow, a progress dialog and
 * status bar colouring.
 */
package com.weltabex.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.DialogWithCheckListAdapter;
import com.weltabex.asynctask.FinderCodecAsyncTask;
import com.weltabex.common.ActivityCalls;
import com.weltabex.common.EventWatcher;
import com.weltabex.core.MediaLibrary;
import com.weltabex.dialog.CommonDialog;
import com.weltabex.dialog.CommonWithCheckDialog;
import com.weltabex.dialog.CustomProgressDialog;
import com.weltabex.dialog.OptionMenuDialog;
import com.weltabex.dialog.SortWithCheckDialog;
import com.weltabex.handler.ScanMediaListHandler;
import com.weltabex.interfaces.IMediaScanListener;
import com.weltabex.interfaces.IRefleshChange;
import com.weltabex.logs.print.LogUtil;
import com.weltabex.model.CheckableEntry;
import com.weltabex.model.MediaEntry;
import com.weltabex.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Screens call initActionBar, initCloudActionBar or attachToolbar after setting their layout,
 * because the button fields used by the visibility methods and listeners are only found there.
 */
public abstract class BaseActivity extends AudioPlayerContainerActivity implements IMediaScanListener{

    private final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Request code that ties the requestPermissions calls below to the matching branch in
     * onRequestPermissionsResult.
     */
    private final int PERMISSION_REQUEST_ACCOUNT = 1000;

    protected static final int ACTIVITY_SHOW_INFOLAYOUT = 2;
    protected static final int ACTIVITY_HIDE_INFOLAYOUT = 3;
    protected static final int ACTIVITY_SHOW_PROGRESSBAR = 4;
    protected static final int ACTIVITY_HIDE_PROGRESSBAR = 5;
    protected static final int ACTIVITY_SHOW_TEXTINFO = 6;
    protected static final int ACTIVITY_UPDATE_PROGRESS = 7;
    
    protected View mCloudActionBarView = null;
    protected boolean mEditMode;
    protected IRefleshChange mRefleshChange = null;
    protected Dialog mDialog = null;
    private CustomProgressDialog mProgressDialog;
    /**
     * Static, so one stack is shared by every BaseActivity: onCreate pushes, onDestroy removes and
     * finishActivitys walks it. A screen stays referenced here until its onDestroy runs.
     */
    protected static Stack<Activity> mActivitys = new Stack<>();
    
    protected static final boolean SHOW_BANNER_ADS = false;

    protected Toolbar mToolbar;

    /**
     * Returns the enclosing activity, so code in anonymous listeners and subclasses can pass it
     * where a plain Activity is needed.
     */
    protected Activity getActivity() {
        return BaseActivity.this;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeUpdateHandler in onDestroy, so the handler is registered with
        // MediaLibrary only while this screen exists.
        MediaLibrary.getInstance().addUpdateHandler(mScanMediaHander);
        mActivitys.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume because the audio list may have changed while another screen was in
        // front, and the button state follows the list.
        setVisibleBackGroundAudioView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    public void setVisibleBackGroundAudioView(){
        // mActionBarAudio is assigned only by initActionBar, so screens with the cloud bar or no
        // bar skip this. A list of 3 entries makes the button VISIBLE; a null or empty list makes
        // it GONE.
        if(mActionBarAudio != null){
            ArrayList<MediaEntry> items = MediaLibrary.getInstance().getAudioList();
            
            if(items != null && items.size() > 0){
                LogUtil.INSTANCE.info( "birdgangaudio", "items.size() : " + items.size());
                mActionBarAudio.setVisibility(View.VISIBLE);
            } else {
                mActionBarAudio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null when toolbar is null. Any exception while building the view is logged and the
     * action bar obtained so far is returned, which may then be only partly set up. The inflated
     * view_actionbar must contain logo, btn_audio_menu and btn_option_menu.
     */
    protected ActionBar initActionBar(Toolbar toolbar) {
        ActionBar actionBar = null;
        if (toolbar != null) {
            
            try{
                mAudioToolbar = toolbar;
                setSupportActionBar(toolbar);
                // Toolbar를 Actionbar로 대체, Actionbar 얻기
                actionBar = getSupportActionBar();
                actionBar.setDefaultDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                // Actionbar에 커스터마이징 뷰 사용
                actionBar.setDisplayShowCustomEnabled(true);
                // 로고 사용 안 함
                actionBar.setDisplayShowHomeEnabled(false);
                // 액션바 타이틀 사용 안 함
                actionBar.setDisplayShowTitleEnabled(false);
                // 로고 끄기
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                
                // Inflated with no parent; only setCustomView below attaches it, and only after
                // that does getParent return the toolbar.
                View actionBarView = LayoutInflater.from(this).inflate(R.layout.view_actionbar, null);
                ImageView actionBarLogo = (ImageView) actionBarView.findViewById(R.id.logo);
                actionBarLogo.setOnClickListener(mLogoClickListener);

                mActionBarAudio = (ImageView) actionBarView.findViewById(R.id.btn_audio_menu);
                mActionBarAudio.setOnClickListener(mAudioClickListener);
                
                mActionBarOptionMenu = (ImageView) actionBarView.findViewById(R.id.btn_option_menu);
                mActionBarOptionMenu.setOnClickListener(mOptionMenuListener);
    
                actionBar.setCustomView(actionBarView);
    
                Toolbar parent;
                parent = (Toolbar) actionBarView.getParent();
                // Zero content insets let the custom bar reach both edges of the toolbar; the cast
                // relies on setCustomView having placed the view directly inside the Toolbar.
                parent.setContentInsetsAbsolute(0, 0);
            }catch(Exception e){
               LogUtil.INSTANCE.error(TAG, e); 
            }
        }
        
        return actionBar;
    }
    
    private ImageView mActionBarOptionMenu = null;
    private ImageView mActionBarGdriveLogoutBtn = null;
    private ImageView mActionBarConnectSubtitleBtn = null;
    private ImageView mActionBarAudio = null;
    /**
     * One handler per screen, built around this activity; onCreate registers it and onDestroy
     * removes it.
     */
    private Handler mScanMediaHander = new ScanMediaListHandler(this);
    protected  CommonWithCheckDialog mCommonWithCheckDialog;
    protected SortWithCheckDialog mSortWithCheckDialog;
    private CommonDialog mAlertDialog;
     
    private FinderCodecAsyncTask mFinderCodecAsyncTask = null;

    
    /**
     * When GET_ACCOUNTS is already granted the cloud screen opens at once; otherwise
     * checkPermissionAccountInfo starts a request and returns false, and
     * onRequestPermissionsResult opens the cloud screen if the user grants it.
     */
    private View.OnClickListener mLogoClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
           try{
               if (checkPermissionAccountInfo()) {
                   ActivityCalls.callActivityCloud(BaseActivity.this);
               }               
           }catch(Exception e){
               LogUtil.INSTANCE.error(TAG, e);
           }
        }
    };
    
    private View.OnClickListener mAudioClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
           try{
               ActivityCalls.callActivityAudio( BaseActivity.this , "internal_link");
           }catch(Exception e){
               LogUtil.INSTANCE.error(TAG, e);
           }
        }
    };
    
    private View.OnClickListener mCloudBackClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
           try{
               finish();
           }catch(Exception e){
               LogUtil.INSTANCE.error(TAG, e);
           }
        }
    };
    
    /**
     * Does nothing when toolbar is null, and any exception is logged and leaves the bar partly
     * built. The logout and subtitle buttons share one listener that tells them apart by view id;
     * their visibility is set afterwards through setVisibleCloudActionBar.
     */
    protected void initCloudActionBar(Toolbar toolbar){
        if (toolbar != null) {
            try{
                // Toolbar를 Actionbar로 대체, Actionbar 얻기
                setSupportActionBar(toolbar);
                ActionBar actionBar = getSupportActionBar();
                actionBar.setDisplayShowTitleEnabled(false);
                
                actionBar.setDefaultDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setHomeButtonEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
                
                // MATCH_PARENT in both directions makes the cloud view fill the whole toolbar
                // instead of wrapping its content.
                ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                        ActionBar.LayoutParams.MATCH_PARENT);
                
                mCloudActionBarView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.view_actionbar_cloud, null);
                actionBar.setCustomView(mCloudActionBarView , lp); 
                
                Toolbar parent = (Toolbar) mCloudActionBarView.getParent();
                // Padding and insets are cleared on the parent toolbar so the cloud view has no
                // gap at any edge; the cast needs the view to sit directly in the Toolbar.
                parent.setPadding(0, 0, 0, 0);
                parent.setContentInsetsAbsolute(0, 0);
                
                TextView title = (TextView)mCloudActionBarView.findViewById(R.id.title);
                title.setText(getString(R.string.folder_cloud_service));
                mCloudActionBarView.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow goes through onBackPressed, so it behaves like the system
                        // back key rather than simply finishing.
                        onBackPressed();
                    }
                });
                
                mActionBarGdriveLogoutBtn = (ImageView) mCloudActionBarView.findViewById(R.id.btn_gdrive_logout);
                mActionBarConnectSubtitleBtn = (ImageView) mCloudActionBarView.findViewById(R.id.btn_connect_subtitle);
                mActionBarGdriveLogoutBtn.setOnClickListener(mCloudOptionMenuListener);
                mActionBarConnectSubtitleBtn.setOnClickListener(mCloudOptionMenuListener);
                
            }catch(Exception e){
               LogUtil.INSTANCE.error(TAG, e); 
            }
        }
    }
    
    private View.OnClickListener mOptionMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // A new dialog is built on every tap, so it always gets the edit mode of that
                    // moment; mDialog keeps only the latest one.
                    mDialog = new OptionMenuDialog(BaseActivity.this ,R.style.TransparentDialog, mOptionDialogItemClickListener , mEditMode);
                    mDialog.show();
                }catch(Exception e){
                    LogUtil.INSTANCE.error(TAG, e);
                }
            }
       };
       
       /**
        * Read only when the option menu dialog is next opened; a dialog already showing keeps the
        * value it was built with.
        */
       protected void setEditMode(boolean editMode){
           mEditMode = editMode;
       }
    
    /**
     * Target for sort, view-mode and edit choices. While it is null, the sort dialog closes
     * without storing anything and a view-mode tap leaves its dialog open and changes nothing.
     */
    public void setRefleshChange(IRefleshChange mChange) {
        mRefleshChange = mChange;
    }

    private View.OnClickListener mCloudOptionMenuListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Taken from the pager when this screen is a CloudPagerActivity, else from
            // GlobalApplication; in this handler the value is only written to the log.
            int page = GlobalApplication.getCloudPagerIndex();
            if (BaseActivity.this instanceof CloudPagerActivity) {
                page = ((CloudPagerActivity)BaseActivity.this).getCurrentPage();
            }
            LogUtil.INSTANCE.info(TAG,"mCloudOptionMenuListener > page : "+page);
                    
            switch(v.getId()){
                case R.id.btn_gdrive_logout:{
                    try{
                        mAlertDialog = new CommonDialog(BaseActivity.this);
                        mAlertDialog.setTitle(getString(R.string.logout));
                        mAlertDialog.setContent(R.string.gdrive_logout_desc);
                        mAlertDialog.setCancelable(false);
                        mAlertDialog.setInvertColor(true);
                        mAlertDialog.setPositiveButton(android.R.string.ok,
                                 new CommonDialog.OnClickListener() {
                                     @Override
                                     public void onClick(DialogInterface dialog, View view) {
                                         try{
                                             // Confirming sends the cloud option notification
                                             // through EventWatcher with (0, 0) and closes the
                                             // dialog; the negative button closes it without
                                             // notifying.
                                             EventWatcher.INSTANCE.generateCloudOptionMenuItemClickNotify(0, 0);
                                             mAlertDialog.dismiss();
                                         }catch(Exception e){
                                             LogUtil.INSTANCE.error(TAG, e);
                                         }
                                     }
                        });
                        mAlertDialog.setNegativeButton(android.R.string.no,
                        new CommonDialog.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, View view) {
                                   try{
                                       mAlertDialog.dismiss();
                                   }catch(Exception e){
                                       LogUtil.INSTANCE.error(TAG, e);
                                   }
                               }
                        });
                        mAlertDialog.show();
                    }catch(Exception e){
                       LogUtil.INSTANCE.error(TAG, e); 
                    }
                    break;
                }
                case R.id.btn_connect_subtitle:{
                    try{
                        // Flips the stored subtitle setting and swaps the icon to match: a stored
                        // false becomes true and shows btn_cc_on. setVisibleCloudActionBar reads
                        // the same preference, so the icon agrees when the bar is shown again.
                        boolean isChecked = PreferenceUtil.INSTANCE.getSaveSettingSubtitle();
                        
                        isChecked = !isChecked;
                        PreferenceUtil.INSTANCE.setSaveSettingSubtitle(isChecked);
                        
                        if(isChecked){
                            mActionBarConnectSubtitleBtn.setImageResource(R.drawable.btn_cc_on);
                        } else{
                            mActionBarConnectSubtitleBtn.setImageResource(R.drawable.btn_cc_off);
                        }
                        
                    }catch(Exception e){
                       LogUtil.INSTANCE.error(TAG, e); 
                    }
                    
                    break;
                }
            }
        }
    };
    /**
     * Routes OptionMenuDialog choices: sort and viewer open their own dialogs, while edit goes
     * straight to the registered IRefleshChange.
     */
    private OptionMenuDialog.OptionDialogItemClickListener mOptionDialogItemClickListener = new OptionMenuDialog.OptionDialogItemClickListener() {

        @Override
        public void onClickSort() {
            showSortOptionMenuDialog();
        }

        @Override
        public void onClickViewer() {
            showViewerOptionMenuDialog();
        }

        @Override
        public void onClickEdit() {
            mRefleshChange.edit();
        }

    };
    
    /**
     * Needs initCloudActionBar to have run first, since it alone assigns both buttons. Type 0 with
     * visible shows only logout; type 1 shows only subtitle, with its icon taken from the
     * preference. visible false hides both for either type, and any other type changes nothing.
     * index is only logged.
     */
    public void setVisibleCloudActionBar(int type, boolean visible) {
        int index = GlobalApplication.getCloudPagerIndex();
        LogUtil.INSTANCE.info("birdgangcloud", "type : " + type + " , visible : " + visible + " , index : " + index);
        switch (type) {
            case 0:{
                if (visible) {
                    mActionBarGdriveLogoutBtn.setVisibility(View.VISIBLE);
                    mActionBarConnectSubtitleBtn.setVisibility(View.GONE);               
                } else {
                    mActionBarGdriveLogoutBtn.setVisibility(View.GONE);
                    mActionBarConnectSubtitleBtn.setVisibility(View.GONE);  
                }
                break;
            }
            case 1: {
                if (visible) {
                    boolean isChecked = PreferenceUtil.INSTANCE.getSaveSettingSubtitle();
                    if(isChecked){
                        mActionBarConnectSubtitleBtn.setImageResource(R.drawable.btn_cc_on);
                    } else{
                        mActionBarConnectSubtitleBtn.setImageResource(R.drawable.btn_cc_off);
                    }
                    mActionBarConnectSubtitleBtn.setVisibility(View.VISIBLE);
                    mActionBarGdriveLogoutBtn.setVisibility(View.GONE);
                } else {
                    mActionBarConnectSubtitleBtn.setVisibility(View.GONE);
                    mActionBarGdriveLogoutBtn.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
    
    private VideoMenuPopupListener listener = null;
    protected interface VideoMenuPopupListener{
        void videoMenuPopup();
        void closeVideo();
    }
    
    public void setVideoMenuPopupListener(VideoMenuPopupListener listener){
        // A later call replaces the listener set by an earlier one.
        this.listener = listener;
    }

    /**
     * The sort dialog is created on first use and reused afterwards, while its dismiss and button
     * listeners are set again on every opening.
     */
    public void showSortOptionMenuDialog() {
        try {
            if (mSortWithCheckDialog == null) {
                mSortWithCheckDialog = new SortWithCheckDialog(BaseActivity.this);
            }
            mSortWithCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mSortWithCheckDialog.setNegativeButton(new SortWithCheckDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View view) {
                    super.onClick(dialog, view);
                    dialog.dismiss();
                }
            });
            mSortWithCheckDialog.setPositiveButton(new SortWithCheckDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View view) {
                    super.onClick(dialog, view);
                    dialog.dismiss();
                    // Direction and type are read only when a screen is registered, and the
                    // direction is stored in GlobalApplication before sortBy runs. Types 0 to 2 go
                    // to sortBy; a type of 3 would store the direction but sort nothing.
                    if (mRefleshChange != null) {
                        try {
                            long direction = mSortWithCheckDialog.getDirection();
                            GlobalApplication.setSortDirection(direction);
                            switch (mSortWithCheckDialog.getSortType()) {
                                case 0: {
                                    mRefleshChange.sortBy(0);
                                    break;
                                }
                                case 1: {
                                    mRefleshChange.sortBy(1);
                                    break;
                                }
                                case 2: {
                                    mRefleshChange.sortBy(2);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                    }
                }
            });
            mSortWithCheckDialog.show();
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }

    /**
     * Each opening builds a fresh three-entry list: list, grid and directory at positions 0, 1 and
     * 2. These are the same numbers stored by setDisplayViewModeType and passed to displayBy. The
     * currently stored mode is handed to the adapter to mark the checked row.
     */
    public void showViewerOptionMenuDialog() {
        try {
            int displayType = GlobalApplication.getDisplayViewModeType();
            ArrayList<CheckableEntry> mCommandData = new ArrayList<CheckableEntry>();
            CheckableEntry checkableModeList = new CheckableEntry();
            checkableModeList.setItemTitle(getString(R.string.setting_list_view_mode_list));
            checkableModeList.setItemValue(getString(R.string.setting_list_view_mode_list));
            checkableModeList.setPosition(0);
            checkableModeList.setChecked(false);
            CheckableEntry checkableModeGrid = new CheckableEntry();
            checkableModeGrid.setItemTitle(getString(R.string.setting_list_view_mode_grid));
            checkableModeGrid.setItemValue(getString(R.string.setting_list_view_mode_grid));
            checkableModeGrid.setPosition(1);
            checkableModeGrid.setChecked(false);
            CheckableEntry checkableModeDirectory = new CheckableEntry();
            checkableModeDirectory.setItemTitle(getString(R.string.setting_list_view_mode_directory));
            checkableModeDirectory.setItemValue(getString(R.string.setting_list_view_mode_directory));
            checkableModeDirectory.setPosition(2);
            checkableModeDirectory.setChecked(false);
            mCommandData.add(checkableModeList);
            mCommandData.add(checkableModeGrid);
            mCommandData.add(checkableModeDirectory);

            DialogWithCheckListAdapter adapter = new DialogWithCheckListAdapter(BaseActivity.this);
            adapter.setData(mCommandData);
            adapter.setSelected(displayType);
            adapter.setDialogListener(new DialogWithCheckListAdapter.DialogListener() {
                @Override
                public void onItemClick(int position) {
                    // With a registered screen, a tap stores the mode, asks the screen to redraw,
                    // closes the dialog and clears mCommandData, the list given to setData.
                    // Positions other than 0 to 2 store nothing but still close the dialog.
                    if (mRefleshChange != null) {
                        try {
                            switch (position) {
                                case 0: {
                                    try {
                                        GlobalApplication.setDisplayViewModeType(0);
                                        mRefleshChange.displayBy(0);
                                    } catch (Exception e) {
                                        LogUtil.INSTANCE.error(TAG, e);
                                    }
                                    break;
                                }
                                case 1: {
                                    try {
                                        GlobalApplication.setDisplayViewModeType(1);
                                        mRefleshChange.displayBy(1);
                                    } catch (Exception e) {
                                        LogUtil.INSTANCE.error(TAG, e);
                                    }
                                    break;
                                }
                                case 2: {
                                    try {
                                        GlobalApplication.setDisplayViewModeType(2);
                                        mRefleshChange.displayBy(2);
                                    } catch (Exception e) {
                                        LogUtil.INSTANCE.error(TAG, e);
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.INSTANCE.error(TAG, e);
                        }
                        // mCommonWithCheckDialog is assigned below before show, so it is set by
                        // the time any row can be tapped.
                        mCommonWithCheckDialog.dismiss();
                        mCommandData.clear();
                    }
                }
            });

            // Background colour, invert and empty content are set only when the dialog is first
            // made; title, adapter and dismiss listener are replaced on each opening.
            if (mCommonWithCheckDialog == null) {
                mCommonWithCheckDialog = new CommonWithCheckDialog(BaseActivity.this);
                mCommonWithCheckDialog.setBackgroundColor("#FFFFFF");
                mCommonWithCheckDialog.setInvertColor(true);
                mCommonWithCheckDialog.setContent("");
            }
            mCommonWithCheckDialog.setTitle(getString(R.string.setting_list_view_mode));
            mCommonWithCheckDialog.setAdapter(adapter);
            mCommonWithCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            mCommonWithCheckDialog.show();
        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG, e);
        }
    }
    
    /**
     * Finishes every screen onCreate pushed and skips null entries. The stack is emptied at once,
     * so the onDestroy of each finished screen later finds nothing to remove.
     */
    public void finishActivitys(){
        for(Activity activity : mActivitys){
            if(activity != null){
                activity.finish();
            }
        }
        mActivitys.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        MediaLibrary.getInstance().removeUpdateHandler(mScanMediaHander);
        mActivitys.remove(this);
    }
    
    /** Screens with an info line show the text; the others have nothing to show it in. */
    public void sendTextInfo(String errMsg, int numberPlayer, int closeTime) {
    }

    /** Screens with an audio player show it; the others have none. */
    public void showAudioPlayer() {
    }

    /**
     * Empty here; screens with an audio player override it to hide the player.
     */
    public void hideAudioPlayer() {
    }

    /**
     * IMediaScanListener callbacks; the base ignores scan completion, and screens that list media
     * override them.
     */
    @Override
    public void onScanCompleate() {
    }

    @Override
    public void onAudioScanCompleate() {
    }

    /** The audio player panel: 0 collapsed, 2 expanded. */
    public static class AudioPanel {
        /**
         * setState accepts any int; only toggle and collapse keep it at 0 or 2.
         */
        private int state;

        public int getState() {
            return state;
        }

        public void toggle() {
            // Any state other than 2 becomes 2, and 2 becomes 0. For example, a state of 1 set
            // through setState toggles to 2, not 0.
            state = state == 2 ? 0 : 2;
        }

        public void collapse() {
            state = 0;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * togglePane, closePane and hide only forward, so all three act on the same single state
         * value.
         */
        public void togglePane() {
            toggle();
        }

        public void closePane() {
            collapse();
        }

        public void hide() {
            collapse();
        }

        /** The panel has no view of its own to redraw. */
        public void refreshPane() {
        }
    }

    /**
     * Holds only the panel's state number and draws nothing itself.
     */
    protected final AudioPanel audioManager = new AudioPanel();
    /**
     * Built while the activity is constructed, so it is bound to that thread's looper, the main
     * thread, and posted work runs on the UI thread.
     */
    protected final Handler handler = new Handler();
    protected ActionBar toolbarHelper;
    /** The space the expanded audio player takes under the lists. */
    protected View audioPlayerFilling;

    /**
     * Makes the toolbar the action bar: with the app's action bar view (logo, audio and option
     * menu buttons) when withActionBarView, else as the screen's layout made it.
     */
    protected ActionBar attachToolbar(Toolbar toolbar, boolean withActionBarView) {
        // Set even when toolbar is null, unlike initActionBar, which skips a null toolbar
        // entirely.
        mAudioToolbar = toolbar;
        return withActionBarView ? initActionBar(toolbar) : initActionBarImagePicker(toolbar);
    }

    /** The screen's own set-up after its layout; the base needs nothing more. */
    protected void initBase(Activity activity) {
    }

    /**
     * Empty here; screens that need runtime permissions override it.
     */
    protected void initPermissions() {
    }

    /** Edit mode on the action bar: the option menu then offers the edit actions. */
    protected void setActionBarMode(boolean enabled) {
        // Same effect as setEditMode.
        mEditMode = enabled;
    }

    /** Shows the page of the display mode (0 list, 1 grid, 2 folders, 3 music) and keeps it. */
    protected void switchToPage(int page) {
        GlobalApplication.setRepeatMode(page);
        if (mRefleshChange != null) {
            mRefleshChange.displayBy(page);
        }
    }

    protected void setBottomNavVisible(boolean visible) {
        // Does nothing when the screen's layout has no R.id.navigation view.
        View navigation = findViewById(R.id.navigation);
        if (navigation != null) {
            navigation.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Screens whose lists page sideways allow or stop it; the others have no pages. */
    public void setPagingEnabled(boolean enabled) {
    }

    /** Screens lay themselves out again after a configuration change; the base has nothing to change. */
    protected void updateLayout() {
    }

    /**
     * Empty hooks; screens with an audio fragment or pages override them.
     */
    protected void refreshAudioFragment() {
    }

    public void refreshPage(int position, boolean isRefresh) {
    }

    /** A screen's data was asked to refresh, became ready, or was cleared. */
    public void onRefresh() {
    }

    /**
     * Empty here; screens with data to show override these.
     */
    public void onDataReady() {
    }

    public void onDataCleared() {
    }

    /**
     * Below Marshmallow, permissions are granted at install, so it returns true without asking.
     * From Marshmallow on, it returns true only if GET_ACCOUNTS is already granted. Otherwise it
     * returns false at once and either shows an explanation dialog whose OK sends the request, or
     * requests straight away. The answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermissionAccountInfo() {
        boolean isGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermissionGetAccount = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
            LogUtil.INSTANCE.info("birdgangtargetversion", "checkPermissionAccountInfo > checkSelfPermissionGetAccount : " + checkSelfPermissionGetAccount);
            if (checkSelfPermissionGetAccount != PackageManager.PERMISSION_GRANTED) {
                // This is true when the user has denied the permission before without choosing
                // never to be asked again, so the explanation is shown before asking.
                boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS);
                LogUtil.INSTANCE.info("birdgangtargetversion", "checkPermissionAccountInfo > shouldShowRequestPermissionRationale : " + shouldShowRequestPermissionRationale);
                isGranted = false;
                if (shouldShowRequestPermissionRationale) {
                    final CommonDialog commonDialog = new CommonDialog(BaseActivity.this);
                    commonDialog.setTitle(getString(R.string.permission_check_not_granted_title));
                    commonDialog.setContent(R.string.permission_check_description_for_account);
                    commonDialog.setInvertColor(true);
                    commonDialog.setPositiveButton(R.string.ok, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.GET_ACCOUNTS},
                                            PERMISSION_REQUEST_ACCOUNT);
                                }
                                commonDialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error("birdgangtargetversion", e);
                            }
                        }
                    });
                    // Cancel just closes the dialog; no request is made and the caller has already
                    // received false.
                    commonDialog.setNegativeButton(R.string.cancel, new CommonDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, View view) {
                            try {
                                commonDialog.dismiss();
                            } catch (Exception e) {
                                LogUtil.INSTANCE.error("birdgangtargetversion", e);
                            }
                        }
                    });
                    commonDialog.show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, PERMISSION_REQUEST_ACCOUNT);
                }
            }
        }
        return isGranted;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only PERMISSION_REQUEST_ACCOUNT is handled; any other request code is ignored here.
            case PERMISSION_REQUEST_ACCOUNT: {
                try {
                    LogUtil.INSTANCE.info("birdgangtargetversion", "permissions.length : " + permissions.length + ", grantResults.length : " + grantResults.length);
                    if (permissions.length > 0) {
                        for (String p : permissions) {
                            LogUtil.INSTANCE.info("birdgangtargetversion", "result Permission : " + p);
                        }
                    }

                    if (grantResults.length > 0) {
                        for (int g : grantResults) {
                            LogUtil.INSTANCE.info("birdgangtargetversion", "result grant : " + g);
                        }
                    }

                    // Only the first result is checked because the request asks for GET_ACCOUNTS
                    // alone. An empty result array opens nothing.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.INSTANCE.info("birdgangtargetversion", "onRequestPermissionsResult > requestCode " + requestCode);
                        ActivityCalls.callActivityCloud(BaseActivity.this);
                    }

                } catch (Exception e) {
                    LogUtil.INSTANCE.error(TAG, e);
                }
                break;
            }
        }
    }

    /**
     * Reads the system-wide configuration from Resources.getSystem rather than this activity's own
     * resources. It returns portrait if that read throws.
     */
    protected int getOrientation(){
        int oritentation = Configuration.ORIENTATION_PORTRAIT;
        Configuration config;
        try{
            config = Resources.getSystem().getConfiguration();
            oritentation = config.orientation;
        }catch(Exception e){
            LogUtil.INSTANCE.error(TAG, e);
        }
        
        return oritentation;
    }

    /**
     * One dialog per activity, made on first use and reused; a touch outside it does not close it.
     */
    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(BaseActivity.this, R.style.TransparentDialog);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never created or is not showing, so callers need not
        // check first.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, and both are
     * applied only from Lollipop on. The translucent status flag is cleared on every version so
     * the bar shows the solid colour, and the action bar colour goes to changeActionBarBackground.
     * Errors are logged.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onChangeStatusBarUiSet(int statusBarColor, int actionbarColor) {
        LogUtil.INSTANCE.info("birdgangpalette", "onChangeStatusBarUiSet");
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            changeActionBarBackground(actionbarColor);

        } catch (Exception e) {
            LogUtil.INSTANCE.error(TAG,e);
        }
    }

}
