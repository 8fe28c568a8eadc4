/*
 * Hosts the audio list fragment and a mini player panel, and shows media scan progress. onCreate
 * lays the window out under the system bars, adds both fragments, and either shows the synced list
 * or starts or stops a scan according to the auto-scan preference. Callbacks are registered with
 * AudioManager2 only between onResume and onPause. Scan progress is turned into numbered messages
 * for UiHandler, which updates the info line and progress bar. Opening the player and finishing a
 * scan hand a PlayerListener to BackgroundExecutor, whose onFinished then changes the panel or
 * refreshes the list.
 */
package com.weltabex.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.AudioManager2;
import com.weltabex.sync.MediaSyncManager;
import com.weltabex.fragments.AudioListFragmentBase;
import com.weltabex.fragments.AudioMiniFragment;
import com.weltabex.command.BackgroundExecutor;
import com.weltabex.listener.PlayerListener;
import com.weltabex.handler.WeakHandler;
import com.weltabex.listener.AudioEventListener;
import com.weltabex.listener.AudioScanObserver;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.support.ActivityTracker;

public class AudioListActivity extends BaseActivity implements AudioPlayerCallback, AudioEventListener, AudioScanObserver{
	private AudioListFragmentBase mediaFragment;
	private final String tag = "AudioListActivity";

	private AudioManager2 audioManager;

	private TextView infoText;
	private ProgressBar infoProgress;
	private View infoLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().sendScreenView(AudioListActivity.class.getSimpleName());
		setContentView(R.layout.activity_audio_list);
		overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);
		ActivityTracker.INSTANCE.register(this);
		// From KitKat the window draws under the system bars, and the v_navigation view is then
		// sized to the navigation bar height so content clears it. A failure in either step is
		// ignored and leaves the default layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try{
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				);
			}catch (Exception e){

			}
			try{
				// Uses the platform's own config_showNavigationBar resource first. When it is
				// absent, older devices count as having no bar only if they have both Back and
				// Home keys, and newer ones only if they have a permanent menu key.
				final int showNavigationRes = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
				boolean showNavigation = false;
				if (showNavigationRes > 0) {
					showNavigation = getResources().getBoolean(showNavigationRes);
				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
						boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
						showNavigation = hasBackKey && hasHomeKey ? false : true;
					} else {
						showNavigation = !ViewConfiguration.get(this).hasPermanentMenuKey();
					}
				}
				if (showNavigation) {
					final int navigationHeightRes = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
					if (navigationHeightRes > 0) {

						View v = findViewById(R.id.v_navigation);
						ViewGroup.LayoutParams params = v.getLayoutParams();
						params.height = getResources().getDimensionPixelSize(navigationHeightRes);
						v.setLayoutParams(params);
					}
				}
			}catch (Exception e){

			}
		}

		infoLayout = findViewById(R.id.info_layout);
		infoProgress = (ProgressBar) findViewById(R.id.info_progress);
		infoText = (TextView) findViewById(R.id.info_text);

		setupInfoViews();

		String type = getIntent().getStringExtra("audio_link_type");

		AppLogger.INSTANCE.log("traceaudio", "AudioListActivity > link type : " + type);
		// commitAllowingStateLoss lets the fragment be added even after state was saved, at the
		// cost of losing this change on restore.
		mediaFragment = AudioListFragmentBase.newInstance(0, null);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mediaFragment, AudioListFragmentBase.class.getSimpleName())
				.commitAllowingStateLoss();

		initPlayerViews();

		audioManager = AudioManager2.getInstance();

		// A non-null list from MediaSyncManager is shown right away; only without one does the
		// auto-scan preference decide whether to scan.
		if(MediaSyncManager.getInstance().fetchList(false) != null){
			showMediaList();
		}else{
			boolean autoScan = PreferenceUtil.INSTANCE.getAutoScan();
			AppLogger.INSTANCE.log(tag, "AudioListActivity > onCreate > autoScan : " + autoScan);
			if(autoScan) {
				audioManager.startScan(false);
			}else{
				audioManager.stopScan();
			}
		}

	}

	public void rescan() {
		if(audioManager != null){
			audioManager.startScan(false);
		}
	}

	/**
	 * Makes the mini player visible, then, from a posted Runnable, hands a PlayerCommander to
	 * BackgroundExecutor, whose onFinished opens the panel. Exceptions are logged and leave the
	 * panel as it was.
	 */
	@Override
	public void showAudioPlayer(){
		AppLogger.INSTANCE.log("traceplay", "AudioListActivity > showAudioPlayer");
		try{
			audioPlayerView.setVisibility(View.VISIBLE);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					BackgroundExecutor task = new BackgroundExecutor();
					task.execute(new PlayerCommander());
				}
			});
		}catch (Exception e){
			AppLogger.INSTANCE.log(tag, e);
		}
	}

	public class PlayerCommander implements PlayerListener {

		/**
		 * Collapses the toolbar's action view and opens the panel if it is closed. If the list
		 * fragment is expanded, it collapses the fragment and forces the panel to state 2 with a
		 * refresh.
		 */
		@Override
		public void onFinished() {
			AppLogger.INSTANCE.log("traceaudiocontroler", "AudioListActivity ShowAudioPlayerCommander");
			try{
				toolbar.collapseActionView();

				if (slidingPane.getState() == 0) {
					AppLogger.INSTANCE.log("traceaudiocontroler", "AudioListActivity ShowAudioPlayerCommander .. ");
					slidingPane.togglePane();
				}
				audioPlayerView.setVisibility(View.VISIBLE);
				if (mediaFragment != null && mediaFragment.isExpanded()) {
					mediaFragment.collapse();
					slidingPane.setState(2);
					slidingPane.refreshPane();
				}
			}catch (Exception e){
				AppLogger.INSTANCE.log(tag, e);
			}
		}

		@Override
		public void onCancelled() {

		}
	}

	@Override
	public void hideAudioPlayer(){
		AppLogger.INSTANCE.log("traceplay", "hideAudioPlayer > showAudioPlayer");
		try{
			// Closes the panel before hiding the player view.
			slidingPane.closePane();
			audioPlayerView.setVisibility(View.GONE);
		}catch (Exception e){
			AppLogger.INSTANCE.log(tag, e);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);

	}

	/**
	 * With the panel open, Back closes it instead of leaving; if the panel throws, Back falls
	 * through to the default.
	 */
	@Override
	public void onBackPressed() {
		try{
			if(slidingPane.getState() == 2){
				slidingPane.togglePane();
			}else{
				super.onBackPressed();
			}
		}catch (Exception e){
			AppLogger.INSTANCE.log(tag, e);
			super.onBackPressed();
		}
	}

    /**
     * registerCallback here pairs with unregisterCallback in onPause; both use audioManager, which
     * onCreate must have set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        audioManager.registerCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioManager.unregisterCallback(this);
    }
	
	/**
	 * Runs after a scan completes. It refreshes the fragment with the given flag, then refreshes
	 * it again through showMediaList, which always passes true.
	 */
	public class ScanCallback implements PlayerListener {
        boolean refreshList = false;
        public ScanCallback(boolean refreshList){
            this.refreshList = refreshList;
        }
		@Override
		public void onFinished() {
			try {
				if (mediaFragment != null) {
					mediaFragment.refreshList(refreshList);
				}
				showMediaList();
			}catch (Exception e){
				AppLogger.INSTANCE.log("AudioListActivity", e);
			}
		}

		@Override
		public void onCancelled() {

		}
	}

	/**
	 * True while the last reported progress was below 100.
	 */
	private boolean scanning = false;

	/**
	 * If BackgroundExecutor cannot be started, the list is refreshed directly here instead.
	 */
	@Override
	public void onAudioScanCompleate() {
		AppLogger.INSTANCE.log("traceaudio", "onAudioScanCompleate ");
		try{
			BackgroundExecutor task = new BackgroundExecutor();
			task.execute(new ScanCallback(true));
		}catch (Exception e){
			showMediaList();
			AppLogger.INSTANCE.log("AudioListActivity", e);
		}
	}

	/**
	 * The info argument is not used; any call hides the info line.
	 */
	@Override
	public void hideInfo(String info) {
		handler.obtainMessage(3).sendToTarget();
	}

	/**
	 * Progress is a percentage against a fixed max of 100. For example, 42 posts message 7 with
	 * max 100, progress 42 and the folder as the title; 100 or more posts message 3 to hide the
	 * line.
	 */
	@Override
	public void onScanProgress(int progress, String folder) {
		scanning = progress < 100 ;
		if(scanning){
			handler.obtainMessage(7, 100, progress, folder).sendToTarget();
		}else{
			handler.obtainMessage(3).sendToTarget();
		}
	}

	@Override
	public void onScanStarted(int size) {

	}

	@Override
	public void onScanStopped(int size) {

	}

	@Override
	public void onScanPaused() {

	}

	@Override
	public void onScanResumed() {

	}

	/**
	 * Created with the activity; UiHandler returns early when getOwner gives null, so messages
	 * that arrive after the activity is gone are dropped.
	 */
	private Handler handler = new UiHandler(this);

	/**
	 * Bound to the looper of the thread that builds the activity, the main thread; showAudioPlayer
	 * posts through it.
	 */
	private final Handler mainHandler = new Handler();
	/** The audio player panel: 0 closed, 2 open. */
	private final AudioPanel slidingPane = new AudioPanel();
	private View audioPlayerView;
	/** The toolbar, whose expanded search view the player's opening collapses. */
	private Toolbar toolbar;

	/** The info line starts empty and hidden until a scan reports. */
	private void setupInfoViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		infoText.setText("");
		infoLayout.setVisibility(View.GONE);
	}

	/** The mini audio player under the list. */
	private void initPlayerViews() {
		audioPlayerView = findViewById(R.id.audio_mini_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.audio_mini_frame, new AudioMiniFragment()).commitAllowingStateLoss();
	}

	/** Shows the audio the library holds. */
	private void showMediaList() {
		if (mediaFragment != null) {
			mediaFragment.refreshList(true);
		}
	}

	private static class UiHandler extends WeakHandler<AudioListActivity> {
		public UiHandler(AudioListActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioListActivity activity = getOwner();
			if (activity == null) {
				return;
			}

			// Dispatches on the message code; any other code is ignored.
			switch (msg.what) {
				case 6: // set info text
					String info = (String) msg.obj;
					activity.infoText.setText(info);
					AppLogger.INSTANCE.log("TEST", "scan > ACTIVITY_SHOW_TEXTINFO info: " + info);
					// A null text hides the line and cancels a pending show. Other text schedules
					// a show 300 ms later unless one is already pending, so rapid updates do not
					// queue repeated shows.
					if (info == null) {
						removeMessages(2);
						activity.infoLayout.setVisibility(View.GONE);
					} else if (hasMessages(2) == false) {
						sendEmptyMessageDelayed(2, 300);
					}

					break;
				// Keeps the screen on while the progress bar is shown; message 5 removes the flag.
				case 4: // show progress bar
					activity.infoProgress.setVisibility(View.VISIBLE);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

					break;
				case 5: // hide progress bar
					activity.infoProgress.setVisibility(View.GONE);
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					break;
				case 3: // hide info layout
					// Removes a pending delayed show first, so a hide is not undone 300 ms later.
					removeMessages(2);
					activity.infoLayout.setVisibility(View.GONE);
					break;
				case 2: // show info layout
					if (activity.infoLayout.getVisibility() != View.VISIBLE) {
						activity.infoLayout.setVisibility(View.VISIBLE);
					}
					break;
				case 7: // update progress
					activity.infoProgress.setVisibility(View.VISIBLE);
					activity.infoLayout.setVisibility(View.VISIBLE);
					// arg1 is the max and arg2 the progress, as onScanProgress packs them; both
					// views are shown without the 300 ms delay.
					int max = msg.arg1;
					int progress = msg.arg2;
					String title = (String) msg.obj;
					AppLogger.INSTANCE.log("TEST", "scan > ACTIVITY_UPDATE_PROGRESS max: " + max + " ,progress: " + progress + " ,title: " + title);
					activity.infoProgress.setMax(max);
					activity.infoProgress.setProgress(progress);
					activity.infoText.setText(title);
					break;
			}
		}

	}
}
