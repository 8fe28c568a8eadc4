/*
 * Plays one video in a full-screen libVLC player through a bound PlaybackService and keeps an
 * overlay of controls, menus and track dialogs in step with it. onCreate builds the views and
 * starts binding, and onConnected stores the service and registers this activity for its
 * callbacks. The main-thread handler drives the progress loop and starts playback when it receives
 * START_PLAYBACK. Video geometry from onNewVideoLayout, the window size and aspectMode feed
 * changeSurfaceLayout, which sizes the surface through VideoViewManager. onStop and onStart detach
 * and reattach the video output. The userExited flag decides whether later lifecycle calls still
 * pause or stop the service.
 */
package com.weltabex.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.support.InfoPanel;
import com.weltabex.common.IntentAction;
import com.weltabex.common.IntentParams;
import com.weltabex.dialog.AppDialog;
import com.weltabex.ui.DialogBuilder;
import com.weltabex.dialog.PlayerSettingPopupDialog;
import com.weltabex.ui.ToastHelper;
import com.weltabex.model.MediaEntry;
import com.weltabex.listener.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.settings.ViewUtils;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.CoreInstance;
import com.weltabex.video.VideoViewManager;
import com.weltabex.adapter.SubtitleAdapter;
import com.weltabex.adapter.TrackChooser;
import com.weltabex.codec.CodecChecker;
import com.weltabex.database.MediaDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.videolan.libvlc.interfaces.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Acts as the playback service's event listener, libVLC's video output callback and new-layout
 * listener, and the listener for the service client's connection state, as well as the screen.
 * Nearly every action goes through playbackService, which stays null until onConnected. Most
 * handlers wrap service calls in try blocks, so a call made before connecting is dropped instead
 * of crashing the activity.
 */
public class VideoTestPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener, PlaybackService.Callback, PlaybackService.Client.ServiceStateListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener
{
  // Handler messages
  private static final int SHOW_PROGRESS = 2;
  /**
   * Handled by the handler only when a START_PLAYBACK message arrives; this class never sends it
   * itself.
   */
  private static final int START_PLAYBACK = 4;
  private static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;
  /**
   * These codes and IntentParams.CHECK_VIDEO_TRACKS share one what-space in the handler, so a new
   * code must not reuse any of these values.
   */
  private static final int HW_ERROR = 1000;

  /**
   * Null until onConnected and kept after that, so every use outside the service callbacks either
   * checks it or sits inside a try block.
   */
  private PlaybackService playbackService;
  private final PlaybackService.Client serviceClient = new PlaybackService.Client(this, this);
  /**
   * Taken from the launching intent's data; if that is absent, onConnected falls back to the URI
   * of the service's current media. Also used as the key for stored track choices in
   * MediaDatabase.
   */
  private Uri mediaUri;
  /**
   * Playback time in milliseconds, as returned by getTime. It is written in onConnected and onStop
   * and read in startPlayback, where any value above -1 is sought after loadUri. It starts at 0,
   * so a fresh load seeks to the beginning.
   */
  private long lastPosition;

  // UI
  private ImageButton playPauseButton;
  private ImageButton backwardButton;
  private ImageButton forwardButton;
  private ImageButton fileBackwardButton;
  private ImageButton fileForwardButton;
  private ImageButton sizeButton;
  private ImageButton repeatButton;
  private ImageButton miniPopupButton;
  /**
   * The port variants of the repeat and mini-popup buttons are shown in portrait and the plain
   * ones in landscape; applyConfiguration switches their visibility.
   */
  private ImageButton repeatButtonPort;
  private ImageButton miniPopupButtonPort;

  private SeekBar seekBar;
  private ImageButton speedMinusButton;
  private ImageButton speedPlusButton;
  
  // Surface
  VideoViewManager surfaceHelper;
  /**
   * Stream geometry from the last onNewVideoLayout. Zero until the first layout arrives, and
   * changeSurfaceLayout treats a zero area as "size unknown".
   */
  private int videoWidth;
  private int videoHeight;
  private int visibleWidth;
  private int visibleHeight;
  /**
   * Sample aspect ratio as numerator and denominator. When they are equal, pixels are square and
   * the visible width is used unchanged.
   */
  private int sarNum;
  private int sarDen;
  private static final int SURFACE_BEST_FIT = 0;
  private static final int SURFACE_FIT_HORIZONTAL = 1;
  private static final int SURFACE_FIT_VERTICAL = 2;
  private static final int SURFACE_FILL = 3;
  private static final int SURFACE_16_9 = 4;
  private static final int SURFACE_4_3 = 5;
  private static final int SURFACE_ORIGINAL = 6;
  /**
   * Selects the branch used by both changeSurfaceLayout and applyAspectRatio. It starts at
   * SURFACE_BEST_FIT.
   */
  private int aspectMode = SURFACE_BEST_FIT;

  // Tracks
  private MediaPlayer.TrackDescription[] audioTracks;
  private MediaPlayer.TrackDescription[] subtitleTracks;

  
  private LinearLayout playerMenu = null;
  private TextView subtitleMenuItem = null;
  private TextView abRepeatMenuItem = null;
  private TextView optionsMenuItem = null;
  private TextView audioTrackMenuItem = null;
  private TextView speedMenuItem = null;
  
  /**
   * Created once in onCreate and shown from the subtitle menu item. Its onSubtitleTrack callback
   * opens the subtitle track chooser, and it gets the service in onConnected.
   */
  private PlayerSettingPopupDialog subtitleDialog = null;

  private InfoPanel infoPanel = null;
  
  /**
   * Set only by stopAndFinish. Once true, onStop no longer pauses or detaches and onDestroy no
   * longer stops the service, so playback state is left to the service.
   */
  private boolean userExited = false;
  /**
   * Set in onStop and cleared at the end of onStart. This lets onStart tell a return from the
   * background apart from the first start.
   */
  private boolean wasStopped = false;
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    AppLogger.INSTANCE.log("tracevideoplayer", "onCreate()");
    AppLogger.INSTANCE.log("flow", "onCreate()");
    
    // Bails out before any layout is inflated. playbackService is still null here, so the result
    // intent carries no position or duration.
    if (!CoreInstance.testCompatibleCPU(this)) 
    {
      AppLogger.INSTANCE.log("traceplayerexit", "!CoreInstance.testCompatibleCPU(this)");
      exitWithResult(RESULT_CANCELED);
      return;
    }
    
    try 
    {
      // Any exception from hiding the title bar is ignored, so the player still opens.
      getTitleBar().hide();
    } 
    
    catch (Exception e) {}

    // The menu, info and close buttons of the base activity's popup report to menuListener.
    setVideoMenuPopupListener(menuListener);
      
    setContentView(R.layout.activity_player);
    
    // Passing 0 for both animations turns off the activity transition.
    overridePendingTransition(0, 0);

    if (getIntent().getData() != null) 
    {
      mediaUri = getIntent().getData();
    }

    subtitleDialog = new PlayerSettingPopupDialog(this, R.style.TransparentDialog);
    subtitleDialog.setCanceledOnTouchOutside(true);  
    subtitleDialog.setSettingPopupItemClickListener(subtitleDialogListener);

    // A tap anywhere on the video frame posts showControlsRunnable, which reveals the overlay and
    // restarts its 3 s auto-hide.
    findViewById(R.id.player_surface_frame).setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View view) 
      {  
        handler.post(showControlsRunnable);
      }
    });

    playPauseButton = (ImageButton)findViewById(R.id.player_overlay_play_btn);
    backwardButton = (ImageButton)findViewById(R.id.player_overlay_backward);
    forwardButton = (ImageButton)findViewById(R.id.player_overlay_forward);
    playPauseButton.setOnClickListener(playPauseListener);
    // The seek-style backward and forward buttons share previousListener and nextListener with the
    // file buttons, so both pairs move between media items through the service rather than seeking
    // inside the current one.
    backwardButton.setOnClickListener(previousListener);
    forwardButton.setOnClickListener(nextListener);
    
        // 이전 파일
    fileBackwardButton = (ImageButton)findViewById(R.id.player_overlay_file_backward);
    fileForwardButton = (ImageButton)findViewById(R.id.player_overlay_file_forward);
    fileBackwardButton.setOnClickListener(previousListener);
    fileForwardButton.setOnClickListener(nextListener);

    // 사이즈
    sizeButton = (ImageButton)findViewById(R.id.player_overlay_size);
    // An alpha of 255 makes the size button's background fully opaque.
    sizeButton.getBackground().setAlpha(255);
    
    // 반복
    repeatButton = (ImageButton)findViewById(R.id.repeat_overlay_button);
    miniPopupButton = (ImageButton)findViewById(R.id.minipopup_overlay_button);

    repeatButtonPort = (ImageButton)findViewById(R.id.repeat_overlay_button_port);
    miniPopupButtonPort = (ImageButton)findViewById(R.id.minipopup_overlay_button_port);

    speedMinusButton = (ImageButton)findViewById(R.id.speedMinusBtn);
    speedPlusButton = (ImageButton)findViewById(R.id.speedPlusBtn);

    miniPopupButton.setOnClickListener(menuClickListener);
    miniPopupButtonPort.setOnClickListener(menuClickListener);

    playerMenu = (LinearLayout)findViewById(R.id.layout_player_menu);
    audioTrackMenuItem = (TextView) findViewById(R.id.tv_menu_audiotrack); audioTrackMenuItem.setOnClickListener(menuClickListener);
    subtitleMenuItem = (TextView) findViewById(R.id.tv_menu_subtitle); subtitleMenuItem.setOnClickListener(menuClickListener);
    // The A-B repeat and speed items have no case in menuClickListener's switch, so tapping them
    // only hides the menu.
    abRepeatMenuItem = (TextView) findViewById(R.id.tv_menu_ab_repeat); abRepeatMenuItem.setOnClickListener(menuClickListener);
    speedMenuItem  = (TextView) findViewById(R.id.tv_menu_speed_mode); speedMenuItem.setOnClickListener(menuClickListener);
    findViewById(R.id.tv_menu_mirror_mode).setOnClickListener(menuClickListener);
    
    seekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
    seekBar.setOnSeekBarChangeListener(seekBarListener);
    
    // The same main-looper handler is handed to VideoViewManager. The video and subtitle views
    // must exist before the first changeSurfaceLayout reads them.
    surfaceHelper = new VideoViewManager(this, handler, (FrameLayout) findViewById(R.id.player_surface_frame));
    surfaceHelper.initVideoView();
    surfaceHelper.initSubtitleView();
    
    // Applied before the service connects, so the orientation-specific buttons and margins are
    // right on the first frame.
    applyConfiguration(getResources().getConfiguration());

    // Binding starts here, and the rest of the setup continues in onConnected once the service is
    // available.
    serviceClient.connect();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    
    // Recompute the surface layout shortly after the configuration change
    if (handler != null) 
    {
      // The relayout waits 100 ms so that the decor view, whose size getWindowSize reads, has been
      // laid out for the new configuration. Exceptions are swallowed, leaving the previous layout
      // in place.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() 
        {
          try
          {
            changeSurfaceLayout();
          }
          catch (Exception e) 
          {
            
          }
        }
      }, 100);
      
    }
    
    applyConfiguration(newConfig);
  }
  
  /**
   * Only landscape and portrait change button visibility and action-bar info. Any other
   * orientation value leaves them as they were but still reaches the margin update.
   */
  public void applyConfiguration(Configuration config)
  {
    switch (config.orientation)
    {
      case Configuration.ORIENTATION_LANDSCAPE:
        repeatButtonPort.setVisibility(View.GONE);
        miniPopupButtonPort.setVisibility(View.GONE);
        
        repeatButton.setVisibility(View.VISIBLE);
        miniPopupButton.setVisibility(View.VISIBLE);
        
        visibleActionbarInfo();
        
      break;
      
      case Configuration.ORIENTATION_PORTRAIT:
        repeatButtonPort.setVisibility(View.VISIBLE);
        miniPopupButtonPort.setVisibility(View.VISIBLE);
        
        repeatButton.setVisibility(View.GONE);
        miniPopupButton.setVisibility(View.GONE);
        
        invisibleActionbarInfo();
        
      break;
    }
    
    applyMarginsForOrientation(config.orientation);    
  }
  
  /**
   * Backward buttons get the margin on their right and forward buttons on their left: 5 dp in
   * portrait and 10 dp in landscape or when the orientation is undefined. Any other value leaves
   * the existing margins untouched.
   */
  private void applyMarginsForOrientation(int orientation)
  {
    int leftMargin;
    RelativeLayout.LayoutParams forwardParam = (RelativeLayout.LayoutParams)forwardButton.getLayoutParams();
    RelativeLayout.LayoutParams backwardParam = (RelativeLayout.LayoutParams)backwardButton.getLayoutParams();
    RelativeLayout.LayoutParams fileForwardParam = (RelativeLayout.LayoutParams)fileForwardButton.getLayoutParams();
    RelativeLayout.LayoutParams fileBackParam = (RelativeLayout.LayoutParams)fileBackwardButton.getLayoutParams();
    switch (orientation)
    {
      case Configuration.ORIENTATION_PORTRAIT:
        leftMargin = DimenUtils.toPixels(5);
        backwardParam.setMargins(0, 0, leftMargin, 0);
        fileBackParam.setMargins(0, 0, leftMargin, 0);
        forwardParam.setMargins(leftMargin, 0, 0, 0);
        fileForwardParam.setMargins(leftMargin, 0, 0, 0);
        break;
      case Configuration.ORIENTATION_UNDEFINED:
      case Configuration.ORIENTATION_LANDSCAPE:
        leftMargin = DimenUtils.toPixels(10);
        backwardParam.setMargins(0, 0, leftMargin, 0);
        fileBackParam.setMargins(0, 0, leftMargin, 0);
        forwardParam.setMargins(leftMargin, 0, 0, 0);
        fileForwardParam.setMargins(leftMargin, 0, 0, 0);
        break;
    }
  }
  
  /**
   * Runs on the main looper, so every case may touch views. Every message is consumed and ignored
   * until the service is connected.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg)
    {
      if (playbackService == null){return true;}

      switch (msg.what) 
      {
        case SHOW_PROGRESS:
          AppLogger.INSTANCE.log("traceloadmedia", "IntentParams.SHOW_PROGRESS");
          int pos;
          
          try
          {
            // A PROGRESS tick copies the current time into the seek bar and reschedules itself
            // while playing. The delay lines the next tick up with the next whole second: at pos
            // 12345 ms the delay is 1000 - 345 = 655 ms, so the tick lands near 13000.
            // removeMessages keeps only one tick queued.
            pos = syncProgress();

            if (isPlaying()) 
            {
              msg = handler.obtainMessage(SHOW_PROGRESS);
              handler.removeMessages(SHOW_PROGRESS);
              handler.sendMessageDelayed(msg, 1000 - (pos % 1000));
            }
          }
          catch (Exception e)
          {
          }
          
          break;
          
        case START_PLAYBACK:
          AppLogger.INSTANCE.log("traceloadmedia", "IntentParams.START_PLAYBACK");
          startPlayback();
          break;
          
        case HW_ERROR:
          AppLogger.INSTANCE.log("traceerror", "IntentParams.HW_ERROR");
          break;
          
        case AUDIO_SERVICE_CONNECTION_FAILED:
          AppLogger.INSTANCE.log("traceplayerexit", "IntentParams.AUDIO_SERVICE_CONNECTION_FAILED");
          break;
          
        // This case only logs when a media item has no video track but does have audio; the
        // activity keeps running in either case.
        case IntentParams.CHECK_VIDEO_TRACKS:
          if (playbackService.getVideoTracksCount() < 1) 
          {
            if (playbackService.getAudioTracksCount() > 0) 
            {
              // Audio file only
              AppLogger.INSTANCE.log("traceplayerexit", "No video track, open in audio mode");
            }
          }
          break;
      }
      return true;
    }
  });
  
  boolean pendingFlag = false;  
  
  @Override
  public void onBackPressed()
  {
    // Back finishes with RESULT_OK through exitWithResult, which also attaches the position and
    // duration.
    exitWithResult(RESULT_OK);
  }

  @Override
  protected void onDestroy() 
  {
    super.onDestroy();
    
    try
    {
      // The service is stopped only when the user did not leave through stopAndFinish.
      // stopAndFinish has already paused it, saved its state and removed the callbacks.
      if (!userExited)
      {
        AppLogger.INSTANCE.log("flowx", "showPopup : activity onDestroy");
        playbackService.stop();
      }    
      if (playbackService != null)
      {
        playbackService.removeCallback(this);
        playbackService.getVout().removeCallback(this);
      }
    }
    catch (Exception e) 
    {
      
    }
    // The service client disconnects last, after the callbacks are removed, so no service event
    // reaches a destroyed activity.
    serviceClient.disconnect();
  }
    
  @Override
  protected void onStart() 
  {
    super.onStart();
    
    // Undoes onStop: the video view is re-bound to the output, the views are reattached and
    // playback resumes. On the first start wasStopped is false and nothing happens here, because
    // onConnected and startPlayback do that work.
    if (wasStopped) 
    {
      IVLCVout vlcVout = null;
      if (playbackService != null){ vlcVout = playbackService.getVout(); }
      if(surfaceHelper != null && vlcVout != null){ surfaceHelper.setVlcVideoView(vlcVout); }
      if(vlcVout != null){ vlcVout.attachViews(this); }
      
      if (playbackService != null){ playbackService.play(); }
    }
    
    wasStopped = false;
  }
  
  @Override
  protected void onStop() 
  {
    super.onStop();
    
    wasStopped = true;
    
    // After stopAndFinish the output is already detached and paused, so it is skipped here.
    // Otherwise the position is saved in lastPosition before pausing, and the surface is detached
    // because it goes away while the activity is hidden.
    if (userExited == false) 
    {
      if (playbackService != null) 
      {
        lastPosition = playbackService.getTime();
        playbackService.pause();
                
        try
        {
          playbackService.getVout().detachViews();
        }
        catch (Exception e) 
        {
          
        }
      }
    }
  }
  
  private void exitWithResult(int resultCode)
  {
    // A second call after finish has started is ignored, so the result set first is kept.
    if (isFinishing()){return;}
    
    AppLogger.INSTANCE.log("traceplayerexit", "exit > resultCode : " + resultCode);
    
    // The caller receives extra_position and extra_duration from the service's getTime and
    // getLength. Both extras are left out when the service never connected.
    Intent intent = new Intent(IntentAction.RESULT_ACTION);
    if (playbackService != null) 
    {
      intent.putExtra("extra_position", playbackService.getTime());
      intent.putExtra("extra_duration", playbackService.getLength());
    }
    
    setResult(resultCode, intent);
    finish();
  }

  @Override
  public void onMediaPlayerEvent(MediaPlayer.Event event)
  {
    switch (event.type) 
    {
      // Opening and Playing both refresh the seek bar range, the length label and the title.
      // Playing first restores the tracks saved for this URI.
      case MediaPlayer.Event.Opening:
        refreshPlaybackInfo();
              
        break;
      case MediaPlayer.Event.Playing:
        // Restore the audio and subtitle tracks stored for this media
        try
        {
          // The saved audio track id is applied only if it matches one of the current tracks, so a
          // stale id from another file is ignored. Any exception during the lookup skips the
          // restore without affecting playback.
          int audioTrack = MediaDatabase.getInstance().getEntry(mediaUri).getAudioTrack();
          
          int tempTrackID;
          AppLogger.INSTANCE.log("traceloadmedia", "trackID db " + audioTrack);
          MediaPlayer.TrackDescription[] audioTd = playbackService.getAudioTracks();
          
          for (MediaPlayer.TrackDescription track : audioTd)
          {
            tempTrackID = track.id;
            if (tempTrackID == audioTrack)
            {
              playbackService.setAudioTrack(audioTrack);
              break;
            }
          }
        }
        catch (Exception e) {}
        
        try
        {
          // The same restore as for audio, using the stored subtitle (SPU) track id and the
          // service's SPU track list.
          int spuTrack = MediaDatabase.getInstance().getEntry(mediaUri).getSpuTrack();
          
          int tempTrackID;
          AppLogger.INSTANCE.log("traceloadmedia", "trackID db " + spuTrack);
          MediaPlayer.TrackDescription[] spuTd = playbackService.getSpuTracks();
          
          for (MediaPlayer.TrackDescription track : spuTd)
          {
            tempTrackID = track.id;
            if (tempTrackID == spuTrack)
            {
              playbackService.setSpuTrack(spuTrack);
              break;
            }
          }
        }
        catch (Exception e) {}
      
        refreshPlaybackInfo();
        break;
      default:
        break;
    }
  }
  
  @Override
  public void onConnected(PlaybackService service)
  {
    playbackService = service;
    
    // When the activity was opened without a URI, it adopts the service's current media and
    // position. startPlayback then reloads that item and seeks back to where it was.
    if (playbackService.getCurrentMedia() != null && mediaUri == null) 
    {
      mediaUri = playbackService.getCurrentMedia().getUri();
      lastPosition = playbackService.getTime();
    }
    
    // VideoViewManager is told to start playback with false before this activity registers for
    // service callbacks.
    surfaceHelper.startPlayBack(false);
    
    // From here on, this activity receives the service's playback callbacks. stopAndFinish or
    // onDestroy removes them again.
    playbackService.addCallback(this);
    
    if (subtitleDialog != null)
    {
      // The subtitle popup needs the service to read and change subtitle state, so it only gets it
      // once connected.
      subtitleDialog.setPlayBackService(service);
    }
  }

  @Override
  public void onDisconnected()
  {
  }

  @Override
  public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen)
  {
    // Stores the stream geometry reported by libVLC and recomputes the surface size right away.
    // visibleWidth and visibleHeight are the cropped area, and sarNum/sarDen correct its width.
    videoWidth = width;
    videoHeight = height;
    this.visibleWidth = visibleWidth;
    this.visibleHeight = visibleHeight;
    this.sarNum = sarNum;
    this.sarDen = sarDen;
    changeSurfaceLayout();
  }

  private final View.OnClickListener playPauseListener = new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
      try
      {
        // The analytics event is sent in its own try block, so a failure there cannot block the
        // play/pause toggle.
        GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_playpause");
      }
      catch (Exception e)
      {
        
      }
      
      try
      {
        togglePlayPause();        
      }
      catch (Exception e) {}
    }
  };
  
  private final View.OnClickListener previousListener = new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
      try
      {
        GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_filepre");
      }
      catch (Exception e) {}
      
      try
      {
        // The toast shows whether a previous item exists. The service call runs only when
        // hasPrevious is true, so the first item stays put.
        boolean hasPrevious = playbackService.hasPrevious();
        Toast.makeText(getActivityContext(), "Back - " + hasPrevious, Toast.LENGTH_SHORT).show();        
        
        if (hasPrevious)
        {
          playbackService.previous();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  
  private final View.OnClickListener nextListener = new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
      try
      {
        GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_btn_filenext");
      }
      catch (Exception e) {}
      
      try
      {
        // Mirrors previousListener: the toast shows hasNext, and next is called only when a
        // following item exists.
        boolean hasNext = playbackService.hasNext();
        Toast.makeText(getActivityContext(), "Forward - " + hasNext, Toast.LENGTH_SHORT).show();
        
        if (hasNext)
        {
          AppLogger.INSTANCE.log("flowx", "showPopup : activity next");
          playbackService.next();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  };
  
  private VideoMenuListener menuListener = new VideoMenuListener() {
    @Override
    public void onMenuClick()
    {
      try
      {
        // Toggles the in-player menu between shown and hidden.
        if (playerMenu.getVisibility() != View.VISIBLE)
        {
          ViewUtils.show(playerMenu);
        }
        else
        {
          ViewUtils.hide(playerMenu);
        }
      }
      catch (Exception e) {}
    }
    
    @Override
    public void onInfoClick()
    {
      
    }
    
    @Override
    public void onCloseClick()
    {
      AppLogger.INSTANCE.log("traceplayerexit", "closeVideo");
      
      // Closing goes through the same path as the back key, so the result intent with position and
      // duration is still set.
      try { onBackPressed(); } catch (Exception e) {}
    }
  };
  
  private final View.OnClickListener menuClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
      try
      {
        switch (v.getId())
        {
          case R.id.minipopup_overlay_button_port:
          case R.id.minipopup_overlay_button:
            // The mini-popup buttons in both orientations leave through stopAndFinish. The service
            // keeps its paused state, and no activity result is set.
            stopAndFinish();
            
          break;
          
          case R.id.tv_menu_audiotrack:
            // Without a service this returns before the final hide, so the menu stays open.
            if (playbackService == null){ return; }
            {
              try
              {
                GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_audiotrack");
              }
              catch (Exception e) {}
              
              audioTracks = playbackService.getAudioTracks();
              
              int trackID = playbackService.getAudioTrackId();
              AppLogger.INSTANCE.log("tracesurface", "trackID -> " + trackID);
              showAudioTrackDialog(audioTracks, trackID, R.string.track_audio, new TrackSelectionListener() 
              {
                @Override
                public boolean onTrackSelected(int trackID) 
                {
                  // Ids below -1 are rejected and -1 is passed through to the service. The choice
                  // is applied to the player, to the current MediaEntry and to MediaDatabase under
                  // this URI, which lets the Playing event restore it next time.
                  if (trackID < -1 || playbackService == null) 
                  {
                    return false;
                  }
                  
                  AppLogger.INSTANCE.log("tracesurface", "trackID => " + trackID);
                  int lastTrackID = trackID;
                  playbackService.setAudioTrack(trackID);
                  
                  MediaEntry currentMediaEntry = playbackService.getCurrentMedia();
                  if (currentMediaEntry != null)
                  {
                    currentMediaEntry.setAudioTrack(trackID);
                  }
                  
                  MediaDatabase.getInstance().update(mediaUri, MediaDatabase.MediaPrefKey.MEDIA_AUDIOTRACK, lastTrackID);
                  return false;
                }
              });          
            }
            break;
          case R.id.tv_menu_subtitle:
            try
            {
              GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "video_popupmenu_subtitle");
            }
            catch (Exception e) {}
            
            if (subtitleDialog != null)
            {
              subtitleDialog.show();
            }
  
            break;
          case R.id.tv_menu_mirror_mode:
            // Passes true to VideoViewManager.reverseVideo on every tap of the mirror item.
            if(surfaceHelper != null){ surfaceHelper.reverseVideo(true); }
          break;
          
        }
        
        // The menu is hidden after any handled item, including the A-B repeat and speed items,
        // which have no case of their own.
        ViewUtils.hide(playerMenu);
      }
      catch (Exception e) {}
    }
  };
  
  /**
   * Only the track entry is wired up: it opens showSubtitleTrackChooser. Sync and add do nothing.
   */
  public PlayerSettingPopupDialog.SettingPopupItemClickListener subtitleDialogListener = new PlayerSettingPopupDialog.SettingPopupItemClickListener() {
    @Override
    public void onSubtitleSync(int subID)
    {
      
    }
    
    @Override
    public void onSubtitleAdd()
    {
      
    }
    
    @Override
    public void onSubtitleTrack()
    {
      showSubtitleTrackChooser();
    }
  };
  
  private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    int startProgress = 0;
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) 
    {
      // The progress at the start of a drag is kept in startProgress.
      startProgress = seekBar.getProgress();
    }
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
      // The time label follows every progress change, including the ones syncProgress makes during
      // playback. Only changes with fromUser true seek, and only when the service reports the
      // stream as seekable.
      TextView overlayTime = (TextView)findViewById(R.id.player_overlay_time);
      overlayTime.setText(TimeFormatter.format(progress));
      
      try
      {
        if (!isFinishing()) 
        {
          if (fromUser && playbackService.isSeekable()) 
          {
            playbackService.setTime(progress);          
          }
        }
      }
      catch (Exception e)
      {
        
      }
    }
  };
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void startPlayback()
  {
    try
    {
      // If the output is already attached from an earlier session, a running service is stopped
      // and the views are detached. They are then attached again with this activity as the layout
      // callback, so onNewVideoLayout reaches this instance.
      IVLCVout vlcVout = playbackService.getVout();
      if (vlcVout.areViewsAttached())
      {
        if (playbackService.isRunning())
        {
          AppLogger.INSTANCE.log("flowx", "showPopup : activity startPlayback");
          AppLogger.INSTANCE.log("flowx", "startPlayback || mService.stop();");
          playbackService.stop();
        }
        
        vlcVout.detachViews();        
      }
      
      surfaceHelper.setVlcVideoView(vlcVout);
      vlcVout.addCallback(this);
      vlcVout.attachViews(this);
    }
    catch (Exception e)
    {
    }
    
    // There are three ways to start. Media that is already playing is only reflected in the UI. A
    // current item whose wrapper flags equal 4, or a service state equal to 4, is resumed with
    // play. Anything else loads mediaUri with start-playing set and seeks to lastPosition when it
    // is above -1.
    if (playbackService.isPlaying()) 
    {
      refreshPlaybackInfo();
    }
    else 
    {
      if (playbackService.getCurrentMedia() != null && playbackService.getCurrentMedia().getWrapperFlags() == 4) 
      {
        playbackService.play();
        refreshPlaybackInfo();
      }
      else if (playbackService.getState() == 4)
      {
        playbackService.play();
        refreshPlaybackInfo();
      }
      else 
      {
        playbackService.setStartPlaying(true);
        playbackService.loadUri(mediaUri);
        if (lastPosition > -1) 
        {
          playbackService.setTime(lastPosition);
        }
      }
    }
  }
  
  @Override
  public void update()
  {
  }

  @Override
  public void updateProgress()
  {
  }
  
  private void refreshPlaybackInfo()
  {
    // The length and position are in milliseconds and the seek bar uses them directly as its
    // range, cast to int. For example, a 90-minute file gives a max of 5,400,000.
    int length = (int) playbackService.getLength();
    long currentPosition = playbackService.getTime();
    
    seekBar.setMax(length);
    seekBar.setProgress((int) currentPosition);
    
    ((TextView) findViewById(R.id.player_overlay_length)).setText(TimeFormatter.format(length));
    setActionBarTitle(playbackService.getCurrentMediaName());
    actionBar.show();
  }
  
  /**
   * Shows the progress overlay and action bar and starts the progress loop. Any pending hide is
   * removed first, so repeated taps keep pushing the auto-hide 3 s further out.
   */
  Runnable showControlsRunnable = new Runnable() 
  {
    @Override
    public void run() 
    {
      ViewUtils.show(findViewById(R.id.progress_overlay));
      actionBar.show();
      
      if (handler != null) 
      {
        handler.removeCallbacks(hideControlsRunnable);
        handler.postDelayed(hideControlsRunnable, 3000);
        handler.sendEmptyMessage(SHOW_PROGRESS);
      }
    }
  };
  
  /**
   * Hides the overlay, action bar and player menu together, and removes any queued SHOW_PROGRESS
   * so the seek bar stops updating while hidden.
   */
  Runnable hideControlsRunnable = new Runnable()
  {
    @Override
    public void run() 
    {
      ViewUtils.hide(findViewById(R.id.progress_overlay));
      actionBar.hide();
      ViewUtils.hide(playerMenu);
      
      if (handler != null)
      {
        handler.removeMessages(SHOW_PROGRESS);
      }
    }
  };
  
  @Override
  public void onSurfacesCreated(IVLCVout vlcVout){}

  @Override
  public void onSurfacesDestroyed(IVLCVout vlcVout){}

  @Override
  public boolean onDoubleTap(MotionEvent e) 
  {
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) 
  {
    return false;
  }

  @Override
  public boolean onLongClick(View v) 
  {
    return false;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) 
  {
    return false;
  }

  @Override
  public void onMediaEvent(Media.Event event) 
  {    
  }
  
  private void stopAndFinish()
  {
    // The order matters: the callbacks are removed and the views detached before userExited is
    // set. That leaves onStop and onDestroy nothing to undo, and they skip their pause and stop
    // because of the flag.
    playbackService.pause();
    playbackService.removeCallback(this);
    
    IVLCVout vlcVout = playbackService.getVout();
    vlcVout.removeCallback(this);
    vlcVout.detachViews();
    
    userExited = true;
    // The service saves its state with the current index and -2 before the activity finishes.
    playbackService.saveState(playbackService.getCurrentIndex(), -2);
    finish();
  }
  
  private void togglePlayPause() 
  {
    // Does nothing when the service has no media, so the play button cannot start an empty player.
    if (!playbackService.hasMedia()){ return; }
    
    if (playbackService.isPlaying())
    {
      playbackService.pause();
    }
    else
    {
      playbackService.play();
    }
    
  }

  /**
   * Here trackType is the id of the currently selected track, used to pre-check its row. Rows for
   * ids above -1 are checked against the service's codec list, and unsupported ones are marked. A
   * null track array shows the "audio none" toast instead of a dialog.
   */
  private void showAudioTrackDialog(MediaPlayer.TrackDescription[] tracks, int trackType, int title, TrackSelectionListener listener) 
  {
    if (listener == null) { throw new IllegalArgumentException("listener must not be null"); }
    if (tracks == null)
    {
      String msg = getResources().getString(R.string.audio_none);
      ToastHelper.show(getActivityContext(), msg, Toast.LENGTH_SHORT);
      return;
    }
    
    ArrayList<SubtitleAdapter.SubtitleItem> subtitleItems = new ArrayList<SubtitleAdapter.SubtitleItem>();
    
    int checkedItem = 0;
    int index = 0;
    // trackIDs maps a row position back to its track id. The click handler relies on rows being
    // added in the same order as tracks.
    int[] trackIDs = new int[tracks.length];
    for (MediaPlayer.TrackDescription track : tracks) 
    {
      trackIDs[index] = track.id;
      
      SubtitleAdapter.SubtitleItem item = new SubtitleAdapter.SubtitleItem();
      item.setChecked(false);
      item.setTitle(track.name);
      item.setSupported(true);
      
      CodecChecker codecChecker = new CodecChecker(playbackService.getCodecList());
      if (track.id > -1)
      {
        if (!codecChecker.isSupported(track.id))
        {
          item.setSupported(false);
        }
      }
      
      if (track.id == trackType)
      {
        item.setChecked(true);
        checkedItem = index;
      }
      
      subtitleItems.add(item);
      index++;
    }
    
    if (!isFinishing()) 
    {
      SubtitleAdapter adapter = new SubtitleAdapter(this, R.layout.row_checkbox_list, subtitleItems);
      adapter.setSelectedPosition(checkedItem);
      
      new DialogBuilder.Builder(this).setTitle(title).setAdapter(adapter).setSelection(checkedItem).setOnClickListener(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          int trackID = -1;
          
          SubtitleAdapter.SubtitleItem selectedItem = null;
          for (MediaPlayer.TrackDescription track : tracks) 
          {
            // Finds the track whose id matches the clicked row. If none matches, trackID stays -1
            // and selectedItem stays null, so the listener still runs with -1.
            if (trackIDs[which] != track.id){ continue; }
            trackID = track.id;
            
            try
            {
              selectedItem = subtitleItems.get(which);
            }
            catch (Exception e) {}
            
            break;
          }
          
          dialog.dismiss();
          
          // An unsupported codec shows a toast and stops here, so the listener never applies that
          // track.
          if (selectedItem != null && !selectedItem.isSupported())
          {
            String msg = getResources().getString(R.string.codec_not_support3);
            ToastHelper.show(getActivityContext(), msg, Toast.LENGTH_SHORT);
            return;
          }
          
          listener.onTrackSelected(trackID);
        }
      }).create().show();
    }
  }

  /**
   * Both callers in this class ignore the returned boolean.
   */
  private interface TrackSelectionListener 
  {
    public boolean onTrackSelected(int trackID);
  }

  private void showSubtitleTrackChooser()
  {
    subtitleTracks = playbackService.getSpuTracks();
    
    // getSpuTrack gives the active subtitle id, which pre-selects the matching row. The chosen id
    // is then applied, saved in MediaDatabase for this URI, and shown in the subtitle popup.
    int trackID = playbackService.getSpuTrack();
    showSubtitleTrackDialog(subtitleTracks, trackID, R.string.track_text, new TrackSelectionListener() 
    {
      @Override
      public boolean onTrackSelected(int trackID) 
      {
        if (trackID < -1 || playbackService == null) 
        {
          return false;
        }
        
        try
        {
          playbackService.setSpuTrack(trackID);
          
          MediaDatabase.getInstance().update(mediaUri, MediaDatabase.MediaPrefKey.MEDIA_SPUTRACK, trackID);
          
          subtitleDialog.displaySubtitleTrack();
        }
        catch (Exception e) {}
        
        return true;
      }
    });    
  }

  /**
   * Created on the first subtitle chooser and reused afterwards. Each call replaces its content
   * with a fresh TrackChooser and its dismiss listener.
   */
  private AppDialog trackDialog;
  
  public void showSubtitleTrackDialog(final MediaPlayer.TrackDescription[] tracks, final int trackType, int title, final TrackSelectionListener listener) 
  {
    if (listener == null)
    {
      try{ throw new IllegalArgumentException("listener must not be null"); } catch (Exception e){}
      return;
    }
    
    // A null track list returns without any message, unlike the audio dialog, which shows a toast.
    if (tracks == null) { return; }
    
    try
    {
      int checkedItem = 0;
      int index = 0;
      
      String[] trackNames = new String[tracks.length];
      
      final ArrayList<String> items = new ArrayList<String>();
      final int[] trackIDs = new int[tracks.length];
      
      for (MediaPlayer.TrackDescription track : tracks) 
      {
        trackIDs[index] = track.id;
        trackNames[index] = track.name;
        items.add(track.name);
        
        if (track.id == trackType)
        {
          checkedItem = index;
        }
        
        index++;
      }
      
      TrackChooser subtitleTrackChooser = new TrackChooser(this);
      subtitleTrackChooser.setItems(items);
      subtitleTrackChooser.setSelectedIndex(checkedItem);
      
      subtitleTrackChooser.setOnTrackSelectedListener(new TrackChooser.TrackChooserListener() 
      {
        // Maps the chosen position back to a track id through trackIDs, passes it to the listener,
        // and then dismisses the shared dialog.
        @Override
        public void onTrackSelected(int position)
        {
          int trackID = -1;
          
          for (MediaPlayer.TrackDescription track : tracks) 
          {
            if (trackIDs[position] == track.id) 
            {
              trackID = track.id;
              break;
            }
          }
          
          listener.onTrackSelected(trackID);
          
          trackDialog.dismiss();        
        }
      });
      
      if (trackDialog == null) 
      {
        trackDialog = new AppDialog(this);
        trackDialog.setTitle(getString(R.string.setting_subtitle_track));
        trackDialog.setTitleColor("#FFFFFF");
        trackDialog.setCloseable(true);
        trackDialog.setMessage("");
      }
      
      trackDialog.setContent(subtitleTrackChooser);
      
      trackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) 
        {
        }
      });
      
      trackDialog.show();
    }
    catch (Exception e) {}
  }
  
  private boolean isPlaying() 
  {
    return playbackService != null && playbackService.isPlaying();
  }
  /**
   * Returns 0 and leaves the seek bar alone when the service or seek bar is missing. The
   * SHOW_PROGRESS case uses the returned millisecond value to line up its next tick.
   */
  private int syncProgress() 
  {
    int position = 0;
    
    if (playbackService != null && seekBar != null) 
    {
      position = (int) playbackService.getTime();
      seekBar.setProgress(position);
    }  
    
    return position;
  }

  /**
   * Used only while the video size is unknown, so libVLC scales the picture itself. A scale of 0
   * lets it fit the picture to the window, and 1 shows it at its native size. For SURFACE_FILL the
   * ratio is built from the screen size, with width and height swapped for rotated tracks: a
   * 1080×1920 screen and a vertical track give "1920:1080". Without a current video track nothing
   * is set.
   */
  private void applyAspectRatio(int screenWidth, int screenHeight) 
  {
    switch (aspectMode) 
    {
      case SURFACE_BEST_FIT:
        playbackService.setVideoAspectRatio(null);
        playbackService.setVideoScale(0f);
        break;
  
      case SURFACE_FILL:
        Media.VideoTrack vt = playbackService.getCurrentVideoTrack();
        if (vt == null)
        {
          return;
        }

        boolean verticalVideo = (vt.orientation == Media.VideoTrack.Orientation.LeftBottom) || (vt.orientation == Media.VideoTrack.Orientation.RightTop);

        playbackService.setVideoScale(0f);

        String aspectRatio = verticalVideo ? "" + screenHeight + ":" + screenWidth : "" + screenWidth + ":" + screenHeight;
        playbackService.setVideoAspectRatio(aspectRatio);
        break;
  
      case SURFACE_16_9:
        playbackService.setVideoAspectRatio("16:9");
        playbackService.setVideoScale(0f);
        break;
  
      case SURFACE_4_3:
        playbackService.setVideoAspectRatio("4:3");
        playbackService.setVideoScale(0f);
        break;
  
      case SURFACE_ORIGINAL:
        playbackService.setVideoAspectRatio(null);
        playbackService.setVideoScale(1f);
        break;
    }
  }
  
  private int[] getWindowSize()
  {
    AppLogger.INSTANCE.log("tracesurface", "changeSurfaceLayout > mPresentation == null");
    int[] size = new int[2];
    // Returns the decor view's size in pixels. Before the first layout pass this can be 0×0, which
    // changeSurfaceLayout rejects.
    size[0] = getWindow().getDecorView().getWidth();
    size[1] = getWindow().getDecorView().getHeight();

    return size;
  }

  /**
   * Computes the target surface size from the window, the stream geometry and aspectMode, then
   * hands it to VideoViewManager. Any failure leaves the layout unchanged.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private void changeSurfaceLayout()
  {
    AppLogger.INSTANCE.log("tracesurface", "changeSurfaceLayout");
    double dw, dh;
    try
    {
      int[] info = getWindowSize();
      
      int sw = info[0];
      int sh = info[1];
      
      if (playbackService != null)
      {
        AppLogger.INSTANCE.log("tracesurface", "changeSurfaceLayout > sw : " + sw + " , sh : " + sh);
        
        // libVLC is told the real window size, before any swap, so its own scaling works from the
        // actual dimensions.
        playbackService.getVout().setWindowSize(sw, sh);
      }
      
      dw = sw;
      dh = sh;
      final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
      
      // If the window size has not yet caught up with the configuration, width and height are
      // swapped. For example, sw=1920 and sh=1080 while the configuration is portrait gives
      // dw=1080 and dh=1920.
      if (sw > sh && isPortrait || sw < sh && !isPortrait) 
      {
        dw = sh;
        dh = sw;
      }
      
      AppLogger.INSTANCE.log("tracesurface", "changeSurfaceLayout > dw : " + dw + " , dh : " + dh + " , mVideoWidth : " + videoWidth + " , mVideoHeight : " + videoHeight);
      
      if (dw * dh == 0) { AppLogger.INSTANCE.warn("tracesurface", "Invalid surface size"); return; }
      VideoViewManager surfaceHelper = this.surfaceHelper;
      
      // Video size not known yet: let the views fill the frame.
      if (videoWidth * videoHeight == 0 && surfaceHelper != null)
      {
        try
        {
          ViewGroup.LayoutParams params = surfaceHelper.getVideoView().getLayoutParams();
          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
          params.height = ViewGroup.LayoutParams.MATCH_PARENT;
          surfaceHelper.getVideoView().setLayoutParams(params);
          
          ViewGroup.LayoutParams subParams = surfaceHelper.getSubtitleView().getLayoutParams();
          subParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
          subParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
          surfaceHelper.getSubtitleView().setLayoutParams(subParams);
          
          if (playbackService != null) 
          {
            if (videoWidth * videoHeight == 0) 
            {
              applyAspectRatio(sw, sh);
            }
          }
          
          return;
        }
        catch (Exception e)
        {
          AppLogger.INSTANCE.log("tracesurface", e);
        }
      }
  
      double ar, vw;
    
      // ar is the display aspect of the visible picture. With square pixels it is visibleWidth /
      // visibleHeight. Otherwise the width is scaled by the SAR first: 720×576 at 4:3 gives vw =
      // 960 and ar = 960 / 576 ≈ 1.667.
      if (sarDen == sarNum) 
      {
        vw = visibleWidth;
        ar = vw / visibleHeight;
      } 
      
      else 
      {
        vw = visibleWidth * (double) sarNum / sarDen;
        ar = vw / visibleHeight;
      }
  
      double dar = dw / dh;
      switch (aspectMode) 
      {
        // For best fit, a frame narrower than the video shrinks the height and a wider frame
        // shrinks the width. For example, a 1080×1920 frame (dar 0.5625) and a 16:9 video (ar ≈
        // 1.778) give dh = 1080 / 1.778 ≈ 607.5 and dw = 1080.
        case SURFACE_BEST_FIT:
          if (dar < ar) { dh = dw / ar; } 
          else          { dw = dh * ar; }
          break;
  
        case SURFACE_FIT_HORIZONTAL:
          dh = dw / ar; break;
        case SURFACE_FIT_VERTICAL:
          dw = dh * ar; break;
        // Fill keeps the full frame size. SURFACE_ORIGINAL uses the visible height and the
        // SAR-corrected width, ignoring the frame.
        case SURFACE_FILL:
        break;
        case SURFACE_16_9:
          ar = 16.0 / 9.0;
          if (dar < ar) { dh = dw / ar; }
          else { dw = dh * ar; }
          break;
          
        case SURFACE_4_3:
          ar = 4.0 / 3.0;
          if (dar < ar) { dh = dw / ar; } 
          else          { dw = dh * ar; }
  
          break;
          
        case SURFACE_ORIGINAL:
          dh = visibleHeight;
          dw = vw;
          break;
      }
      
      double resizeWidth = dw;
      double resizeHeight = dh; 

      AppLogger.INSTANCE
          .log("tracesurface", 
              "changeSurfaceLayout > resizeLayout == " 
              + videoWidth 
              + ", " + videoHeight 
              + ", " + visibleWidth 
              + ", " + visibleHeight 
              + ", " + resizeWidth 
              + ", " + resizeHeight 
              + ", " + sw 
              + ", " + sh 
              + ", " + getOrientationMode());

      // VideoViewManager gets both the raw stream geometry and the computed target box, plus the
      // window size and orientation, to size the surface.
      surfaceHelper.resizeLayout(
          videoWidth, 
          videoHeight, 
          visibleWidth, 
          visibleHeight, 
          resizeWidth, 
          resizeHeight, 
          sw, sh, 
          getOrientationMode());
    }
    catch (Exception e)
    {
    }
  }
  
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  private int getOrientationMode()
  {
    // Derives the device's natural shape from the current size and rotation. At 90° or 270° the
    // current width/height relation is the opposite of the natural one. For example, 1920×1080 at
    // ROTATION_90 means a naturally tall device, which falls into the else branch and gives
    // LANDSCAPE. Before FROYO the reverse constants are replaced by their plain forms.
    int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
      
    final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    int rotation = getDisplayRotation();

    int width = display.getWidth();
    int height = display.getHeight();
    
    boolean defaultWideDisplay = width > height;

    boolean rotatedWideDisplay = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) ? !defaultWideDisplay : defaultWideDisplay;
    if (rotatedWideDisplay) 
    {
      switch (rotation) 
      {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        break;
        
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
        
        case Surface.ROTATION_180:
          orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        break;
          
        case Surface.ROTATION_270:
          orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        break;
      }
        
    } 
    else 
    {
      switch (rotation) 
      {
        case Surface.ROTATION_0:
          orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        break;
          
        case Surface.ROTATION_90:
          orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        break;
          
        case Surface.ROTATION_180:
          orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        break;
               
        case Surface.ROTATION_270:
          orientation = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        break;
      }
    }
    
    return orientation;
  }
  
  private int getDisplayRotation()
  {
    final Display display = ((WindowManager) GlobalApplication.getAppContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    
    int rotation = 0;
    // On FROYO and later, the display's getRotation is called by reflection, and a failed call
    // leaves the rotation at 0 (ROTATION_0). Older releases use getOrientation instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      try 
      {
        Method displayGetRotation = display.getClass().getDeclaredMethod("getRotation");
        rotation = (Integer)displayGetRotation.invoke(display);
      } 
      
      catch (Exception e){}
    }
    
    else 
    {
      rotation = display.getOrientation();
    }
    
    return rotation;
  }
}
