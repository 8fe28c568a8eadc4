/*
 * Hosts an audio list fragment with a mini player fragment in a frame below it. onCreate measures
 * the status bar and navigation bar sizes from platform dimension resources and passes them to the
 * list fragment. It then starts a scan, loads a saved list or refreshes the list, depending on
 * whether MediaSyncManager already holds a list. The activity is registered as an AudioManager2
 * callback from onResume to onPause. Scan completion runs a ScanCallback through
 * BackgroundExecutor, and that callback's success method refreshes the list.
 */
package com.weltabex.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.core.AudioManager2;
import com.weltabex.sync.MediaSyncManager;
import com.weltabex.fragments.AudioListFragmentBase;
import com.weltabex.fragments.AudioMiniFragment;
import com.weltabex.command.BackgroundExecutor;
import com.weltabex.listener.PlayerListener;
import com.weltabex.audio.AudioPlayerCallback;
import com.weltabex.handler.WeakHandler;
import com.weltabex.listener.AudioEventListener;
import com.weltabex.listener.AudioScanObserver;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.support.ActivityTracker;

public class AudioPlayerActivity extends BaseActivity implements AudioPlayerCallback, AudioEventListener, AudioScanObserver
{
	/**
	 * Used as the log channel for errors and as the prefix of most log messages.
	 */
	private final String tag = "AudioListActivity";
	/**
	 * Null until onCreate creates it; refreshList skips the refresh while it is still null.
	 */
	private AudioListFragmentBase audioFragment;
	/**
	 * Assigned in onCreate; onResume and onPause register and unregister this activity on it as a
	 * pair.
	 */
	private AudioManager2 audioManager;
	
	private boolean scanPending = false;
	
	/**
	 * showAudioPlayer posts onto this handler; the activity is reached through WeakHandler's owner
	 * rather than held directly here.
	 */
	private Handler handler = new PlayerHandler(this);
	
	/** The audio player panel under the list: 0 collapsed, 2 expanded. */
	private final AudioPanel playerController = new AudioPanel();
	/**
	 * Set by initViews; if hideAudioPlayer runs while it is still null, the failure is caught and
	 * logged.
	 */
	private View playerLayout;
	
	private void initViews()
	{
		playerLayout = findViewById(R.id.audio_mini_frame);
	}
	
	/** The player (what PlaybackService plays, a tap pauses or resumes it) under the list. */
	private void initLayout()
	{
		// commitAllowingStateLoss lets the commit go ahead even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.audio_mini_frame, new AudioMiniFragment()).commitAllowingStateLoss();
	}
	
	/** Shows the audio the library holds. */
	private void refreshList()
	{
		if (audioFragment != null)
		{
			audioFragment.refreshList(true);
		}
	}
	
	/**
	 * handleMessage has only a default branch, so every message that reaches it is dropped.
	 */
	private static class PlayerHandler extends WeakHandler<AudioPlayerActivity>
	{
		public PlayerHandler(final AudioPlayerActivity activity)
		{
			super(activity);
		}
		
		@Override
		public void handleMessage(final Message msg)
		{
			// Returns early when getOwner gives null.
			final AudioPlayerActivity activity = getOwner();
			if (activity == null)
			{
				return;
			}
			
			switch (msg.what)
			{
				default:
					break;
			}
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GlobalApplication.getInstance().sendScreenView(AudioPlayerActivity.class.getSimpleName());
		setContentView(R.layout.activity_audio_player);
		ActivityTracker.INSTANCE.register(this);
		
		// Both stay 0 when the SDK is below KitKat or the measuring below throws, so the fragment
		// then gets zero insets.
		int bottomNavigationBarHeight = 0;
		int rightNavigationBarWidth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			try
			{
				// A failure to set the flag is ignored and the bar sizes are still measured.
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}
			catch (Exception ingore)
			{
			}
			
			try
			{
				boolean hasBackKey = false;
				boolean hasHomeKey = false;
				boolean hasPermanentKey = false;
				
				boolean showNavigation = false;
				
				// The platform's config_showNavigationBar value is used when it exists. Otherwise
				// the flag comes from hardware keys: before ICS it is set when either the back or
				// home key is missing, and from ICS on it is set when hasPermanentMenuKey is false.
				int showNavigationRes = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
				if (showNavigationRes > 0)
				{
					showNavigation = getResources().getBoolean(showNavigationRes);
				}
				else
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
						hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
						showNavigation = !hasBackKey || !hasHomeKey;
					}
					else
					{
						hasPermanentKey = ViewConfiguration.get(this).hasPermanentMenuKey();
						showNavigation = !hasPermanentKey;
					}
				}
				
				// The orientation decides where the bar is counted. In portrait or reverse
				// portrait, navigation_bar_height becomes the bottom height. In any other mode,
				// the same dimension becomes the right-side width and the bottom height stays 0.
				int mode = getOrientationMode();
				if (showNavigation)
				{
					if (mode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || mode == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
					{
						int resourceId1 = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
						if (resourceId1 > 0)
						{
							bottomNavigationBarHeight = getResources().getDimensionPixelSize(resourceId1);
						}
					}
					else
					{
						int resourceId2 = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
						if (resourceId2 > 0)
						{
							rightNavigationBarWidth = getResources().getDimensionPixelSize(resourceId2);
						}
					}
				}
				
			}
			catch (Exception e)
			{
			}
		}
		
		// Measured on every SDK level, unlike the navigation bar values.
		int statusBarHeight = 0;
		try
		{
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
				statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			}
			// Keeps the value at 0 or above before it is handed to the fragment.
			statusBarHeight = statusBarHeight > 0 ? statusBarHeight : 0;
		}
		catch (Exception ex)
		{
		}
		
		initViews();
		// The link type is only logged and is not otherwise used here.
		String linkType = getIntent().getStringExtra("audio_link_type");
		AppLogger.INSTANCE.log("devtraceaudio", tag + " > link type : " + linkType);
		
		audioFragment = new AudioListFragmentBase();
		// The insets are set before the fragment is added in the transaction below.
		audioFragment.setNavigationBarWidth(rightNavigationBarWidth);
		audioFragment.setStatusBarHeight(statusBarHeight);
		audioFragment.setNavigationBarHeight(bottomNavigationBarHeight);
		// Tagged with the simple class name so the fragment can be found by that tag.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, audioFragment, AudioListFragmentBase.class.getSimpleName()).commitAllowingStateLoss();
		initLayout();
		
		audioManager = AudioManager2.getInstance();
		// A null result from fetchList(false) means no list is held yet. The auto-scan preference
		// then chooses between a new scan and loading the saved list. Otherwise the existing list
		// is shown at once.
		if (MediaSyncManager.getInstance().fetchList(false) == null)
		{
			boolean autoScan = PreferenceUtil.INSTANCE.getAutoScan();
			AppLogger.INSTANCE.log(tag, tag + " > onCreate > autoScan : " + autoScan);
			if (autoScan)
			{
				audioManager.startScan(false);
			}
			else
			{
				audioManager.loadSavedList();
			}
		}
		else
		{
			refreshList();
		}
	}
	
	@Override
	public void showAudioPlayer()
	{
		AppLogger.INSTANCE.log("devtraceplay", tag + " > showAudioPlayer");
		try
		{
			// Posting defers starting the executor to a later turn of the handler's queue;
			// exceptions from posting are logged.
			handler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					// A new executor is built on each call; PlayerCommander's success method only
					// logs.
					new BackgroundExecutor().execute(new PlayerCommander());
				}
			});
			
		}
		catch (final Exception e)
		{
			AppLogger.INSTANCE.log(tag, e);
		}
	}
	
	@Override
	public void hideAudioPlayer()
	{
		AppLogger.INSTANCE.log("devtraceplay", "hideAudioPlayer > showAudioPlayer");
		try
		{
			// The panel is hidden first, then the frame is removed from layout with GONE.
			playerController.hide();
			playerLayout.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			AppLogger.INSTANCE.log(tag, e);
		}
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// Replaces the default closing animation; the call comes right after super.finish.
		overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			// If reading the state or collapsing throws, the catch still runs the default back
			// action.
			int state = playerController.getState();
			// in state 2 the back key closes the player instead of the activity
			if (state == 2)
			{
				playerController.collapse();
			}
			else
			{
				super.onBackPressed();
			}
		}
		catch (Exception e)
		{
			AppLogger.INSTANCE.log(tag, e);
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with the unregister in onPause.
		audioManager.registerCallback(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		audioManager.unregisterCallback(this);
	}
	
	/**
	 * onItemSelected through onProgressChanged have empty bodies, so those events have no effect
	 * here.
	 */
	@Override
	public void onItemSelected(final int selected)
	{
	}
	
	@Override
	public void onDataChanged()
	{
	}
	
	@Override
	public void onListUpdated()
	{
	}
	
	@Override
	public void onTitleChanged(final String title)
	{
	}
	
	@Override
	public void onMessage(final int msg, final String obj)
	{
	}
	
	@Override
	public void onProgressChanged(final int progress)
	{

	}
	
	@Override
	public void onAudioScanCompleate()
	{
		AppLogger.INSTANCE.log("devtraceaudio", "onAudioScanCompleate ");
		try
		{
			// The scan result is refreshed through the executor. If creating or starting it
			// throws, refreshList is called directly instead.
			ScanCallback callback = new ScanCallback(true);
			new BackgroundExecutor().execute(callback);
		}
		catch (final Exception e)
		{
			refreshList();
			AppLogger.INSTANCE.log(tag, e);
		}
	}
	
	/**
	 * Get current screen orientation
	 * 
	 * @return the screen orientation as an ActivityInfo constant; below sdk
	 *         level 8 the reverse orientations fall back to the plain ones
	 */
	private int getOrientationMode()
	{
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// Combines rotation with the current width and height to find the natural orientation. On
		// a portrait phone at ROTATION_90, width is greater than height, so naturalLandscape is
		// true while naturalUsed is false. They differ, so the second switch returns LANDSCAPE.
		int rotation = getDisplayRotation();
		boolean naturalUsed = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
		
		int width = display.getWidth();
		int height = display.getHeight();
		boolean naturalLandscape = width > height;
		
		// True when the device's natural orientation is landscape, for example a tablet at
		// ROTATION_0 with width greater than height.
		boolean useNaturalLandscape = naturalUsed == naturalLandscape;
		if (useNaturalLandscape)
		{
			switch (rotation)
			{
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_180:
				// Below FROYO the reverse constants are replaced by the plain ones, here and in
				// the other reverse cases.
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_270:
				return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			default:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
		else
		{
			switch (rotation)
			{
			case Surface.ROTATION_0:
				return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			case Surface.ROTATION_180:
				return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			case Surface.ROTATION_270:
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			default:
				return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			}
		}
	}

	private int getDisplayRotation()
	{
		// The display is read through the application context rather than this activity.
		WindowManager wm = (WindowManager) GlobalApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = Surface.ROTATION_0;
		// From FROYO on, getRotation is looked up by reflection; below it, getOrientation is used.
		// If the reflective call fails, rotation stays ROTATION_0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			try
			{
				// getDeclaredMethod searches only the runtime class itself, so the lookup throws
				// if that class does not declare getRotation.
				Method getRotationMethod = display.getClass().getDeclaredMethod("getRotation", new Class[0]);
				rotation = (Integer) getRotationMethod.invoke(display);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			rotation = display.getOrientation();
		}
		
		return rotation;
	}
	
	/**
	 * Listener passed to BackgroundExecutor by showAudioPlayer; success only logs and failure does
	 * nothing.
	 */
	public class PlayerCommander implements PlayerListener
	{
		@Override
		public void onCommandExecuted()
		{
			AppLogger.INSTANCE.log("devtraceaudiocontroler", tag + " ShowAudioPlayerCommander");
		}
		
		@Override
		public void onCommandFailed()
		{
		
		}
	}
	
	/**
	 * Passed to BackgroundExecutor when a scan completes; forceScan holds the constructor
	 * argument.
	 */
	public class ScanCallback implements PlayerListener
	{
		boolean forceScan = false;
		
		public ScanCallback(boolean forceScan)
		{
			this.forceScan = forceScan;
		}
		
		@Override
		public void onCommandExecuted()
		{
			try
			{
				AudioListFragmentBase fragment = audioFragment;
				// Any exception from the refresh is caught and logged.
				refreshList();
			}
			catch (final Exception e)
			{
				AppLogger.INSTANCE.log(tag, e);
			}
		}
		
		@Override
		public void onCommandFailed()
		{
		
		}
	}
}
