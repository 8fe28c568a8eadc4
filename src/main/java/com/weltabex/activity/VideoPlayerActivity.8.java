package com.weltabex.activity;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.common.logging.AppLogger;
import com.weltabex.listener.PlayerListener;
import com.weltabex.model.MediaEntry;
import com.weltabex.r.PlayerEventListener;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;
import com.weltabex.settings.PermissionHelper;
import com.weltabex.settings.UriPathResolver;
import com.weltabex.support.Analytics;
import com.weltabex.support.IntentActions;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.commons.lang3.StringUtils;
import org.videolan.libvlc.IVLCVout;

public class VideoPlayerActivity extends BaseActivity2 implements GestureDetector.OnDoubleTapListener, View.OnLongClickListener, PlayerEventListener, PlaybackService.PlaybackCallback, PlaybackService.Connector.ServiceStateListener, IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener  {

    private final Handler handler;
    private PlaybackService playbackService;
    private Uri mediaUri;

    private int lastPosition;
    private View keepScreenOnView;
    private int seekPosition;
    private boolean fastVolumeMode;
    private int maxVolume2;
    private float currentVolume;

    private int gestureMode;
    private int initialVolume;
    private int touchState;
    private boolean fullscreen;
    private boolean isFullscreen;
    private boolean brightnessInitialized;

    private float initialBrightness;
    private boolean fromActionView;
    public boolean isConnect; //from google drive, kmp connect

    private float playbackRate;
    private boolean askResume;
    private AudioManager audioManager;

    public class LoadCallback implements PlayerListener {
        private VideoPlayerActivity activity = null;

        public LoadCallback(VideoPlayerActivity activity){
            this.activity = activity;
        }

        private void loadLocalMedia2() {
            if (localMediaLoader != null) {
                localMediaLoader.load(mediaUri);
            }
        }

        @Override
        public void onMediaReady() {
            try {
                loadLocalMedia2();
                localSuccessLog();
            } catch (Exception e) {
                AppLogger.INSTANCE.a("VideoPlayerActivity", e);
            }
        }

        @Override
        public void onCancel2() {
        }

        private void localSuccessLog() {
            GlobalApplication.sendStreamLog("local", "succ",VideoPlayerActivity.thisClass);
            Intent connectIntent = getIntent();
            if (connectIntent != null && connectIntent.getBooleanExtra("isConnect", false)) {
                GlobalApplication.sendConnectLog("7",VideoPlayerActivity.thisClass);
            }
        }


    }


    /**
     * Maps a vertical drag to STREAM_MUSIC volume. The delta is negated, so dragging up (negative
     * delta) raises the volume. currentVolume is a float that keeps fractional steps between
     * calls. Example: initialVolume 1000, maxVolume2 15 and a delta of -100 give a rate of +1.5.
     */
    private boolean scrollVolume(float touchDetla) {
        // gesture modes: 0 = none yet, 1 = volume, 2 = brightness
        if (gestureMode != 0 && gestureMode != 1)
            return false;

        float rate = -(touchDetla / initialVolume * maxVolume2);
        currentVolume += rate;
        // Only the integer sent to the stream is clamped to 0..maxVolume2; currentVolume itself
        // can drift past either end.
        int volume = (int) Math.min(Math.max(currentVolume, 0), maxVolume2);

        // A zero rate changes nothing and returns false, so the gesture is not claimed.
        if (rate != 0f) {
            setVolume(volume);
            return true;
        }

        return false;
    }

    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        // The first set uses no flags. If the stream did not take the value, it is set again with
        // flag 1 (FLAG_SHOW_UI), which lets the system volume panel show.
        if (volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 1);
        }
        // Locks the touch to volume, so brightness is refused until gestureMode is reset.
        gestureMode = 1;
        showInfoWithImage(Integer.toString(volume), 1000, R.drawable.icon_volume);

    }


    /**
     * true stores the service volume in seekPosition and sets the volume to 0; false restores
     * seekPosition. A false before any true restores whatever seekPosition holds, initially 0.
     */
    private void setPaused(boolean paused) {
        fastVolumeMode = paused;
        if (fastVolumeMode) {
            seekPosition = playbackService.getVolume();
        }
        playbackService.setVolume(fastVolumeMode ? 0 : seekPosition);
    }

    private void togglePause() {
        setPaused(!fastVolumeMode);
    }

    /**
     * Starts from 0.6 unless the window already overrides brightness. In automatic system mode it
     * needs the write-settings permission; without it, it requests it with code 43 and returns
     * with the window unchanged. With the permission, the system mode is switched to manual.
     */
    private void adjustBrightness() {
    	float brightnesstemp = 0.6f;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Initialize brightnesstemp value
        if (lp.screenBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            brightnesstemp = lp.screenBrightness;
        }

        // check screenBrightnessMode to manage correctly the value of lp.screenBrightness depending on the mode
        try {
        	int ScreenBrightnessMode = android.provider.Settings.System.getInt(getContentResolver(),
        			android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);

			AppLogger.INSTANCE.a("birdgangbrightness", "doBrightnessTouch > screenBrightnessMode : " + ScreenBrightnessMode + " , brightnesstemp : " + brightnesstemp);

            if (ScreenBrightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            	try {
            		if(!PermissionHelper.canWriteSettings(this)) {
            			PermissionHelper.requestWriteSettings(this, 43);
            			return;
            		}
            	} catch(Exception e) {}

            	android.provider.Settings.System.putInt(getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	        	playbackRate = android.provider.Settings.System.getInt(getContentResolver(),
	        			android.provider.Settings.System.SCREEN_BRIGHTNESS)  / 255.0f;
			} else if (brightnesstemp == 0.6f){
				brightnesstemp = android.provider.Settings.System.getInt(getContentResolver(),
	        			android.provider.Settings.System.SCREEN_BRIGHTNESS)  / 255.0f;
			}

        	// Not reached when the setting is missing, so the flag stays set and the next
        	// brightness scroll comes back here.
        	brightnessInitialized = false;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

        lp.screenBrightness = brightnesstemp;
        getWindow().setAttributes(lp);
    }


    /**
     * Brightness counterpart of scrollVolume. While brightnessInitialized is set, the call only
     * prepares the window and returns false. Otherwise a drag of initialVolume pixels spans the
     * whole 0..1 range. Rates within ±0.0001 are ignored.
     */
    private boolean scrollBrightness(float touchDetla) {
        if (gestureMode != 0 && gestureMode != 2)
            return false;

        if (brightnessInitialized) {
            adjustBrightness();
        } else {
            // Claims the touch for brightness even when the rate falls inside the dead zone.
            gestureMode = 2;

            float rate = -touchDetla / initialVolume;
            if (rate > 0.0001f || rate < -0.0001f) {
                changeBrightness(rate);
                return true;
            }
        }

        return false;
    }

    private void changeBrightness(float rate) {
        final WindowManager.LayoutParams layoutDict = getWindow().getAttributes();
        float curBrightness = layoutDict.screenBrightness;

        // Clamped to 0.01..1. When the window has no override yet, screenBrightness is -1, so the
        // first small drag lands on 0.01.
        float maybeBrightness = Math.max(curBrightness + rate, 0.01f);
        float brightness = Math.min(maybeBrightness, 1f);
        applyBrightness(brightness);

        final int brightnessParsed = Math.round(brightness * 100f);

        // Shown on a 0..15 scale, e.g. 0.6 shows as 9.
        showInfoWithImage(""+ Math.round(layoutDict.screenBrightness * 15f), 1000, R.drawable.icon_bright);
    }

    private void applyBrightness(float brightness) {

        final WindowManager.LayoutParams layoutDict = getWindow().getAttributes();

        layoutDict.screenBrightness = brightness;
        getWindow().setAttributes(layoutDict);
    }

    public Handler getOverlayHandler() {
        return handler;
    }

    /**
     * The screen is kept on only while playing; stopPlayback2 clears it. If play() throws,
     * keep-screen-on and markInactive are skipped.
     */
    private void startPlayback2() {
        try {
            playbackService.play();

            if (keepScreenOnView != null) {
                keepScreenOnView.setKeepScreenOn(true);
            }
            markInactive();
        } catch (Exception e) {
            AppLogger.INSTANCE.a("VideoPlayerActivity", e);
        }
    }

    private void stopPlayback2() {
        playbackService.pause();
        if (keepScreenOnView != null) {
            keepScreenOnView.setKeepScreenOn(false);
        }
    }


    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Without a bound service the tap is not consumed.
            if (playbackService == null)
                return false;

            try {
                if (!doubleTapDisabled) {
                    togglePlayPause();
                    return true;
                }
            } catch (Exception ex) {
                AppLogger.INSTANCE.a("VideoPlayerActivity", ex);
            }

            return false;
        }
    }

    public String hasCurrentMediaUri() {
        MediaEntry entry = playbackService.getCurrentMedia();
        // Empty string, never null, when there is no current media.
        return entry != null ? entry.getUri().toString() : "";
    }


    private interface IndexFilter {
        boolean accept(int index);
    }



    /**
     * Turns an ACTION_VIEW intent's data into mediaUri and then loads it. Content-resolver, file
     * and network work runs in doInBackground. mediaUri is written on a pool thread and read in
     * onPostExecute on the main thread.
     */
    public void loadExtractLinkMedia() {

        AppLogger.INSTANCE.a("birdgangexternalaction","ACTION_VIEW > getScheme() : "+getIntent().getData().getScheme());
        AppLogger.INSTANCE.a("birdgangexternalaction","ACTION_VIEW > getData() : "+getIntent().getData().toString());
        AppLogger.INSTANCE.a("birdgangexternalaction","ACTION_VIEW > getHost() : "+getIntent().getData().getHost());


        GlobalApplication.getInstance().sendEventWithLabel("common_video_player",
                "from_url",
                "player_actionview");
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params) {


                String subtitle = getIntent().getStringExtra("subtitles_location");
                AppLogger.INSTANCE.a("birdgangexternalaction","Intent.ACTION_VIEW > subtitle : "+subtitle);

                if (getIntent().getData() != null && getIntent().getData().getScheme() != null && getIntent().getData().getScheme().equals("content")) {
                	AppLogger.INSTANCE.a("birdgangexternalaction","getIntent().getData().getScheme().equals(content)");

                	if(getIntent().getData().getHost().equals("media")) {
                        AppLogger.INSTANCE.a("birdgangexternalaction"," media");
                		try {
                            // Only the first row's "_data" path is used. With no row, mediaUri is
                            // left as it was.
                            String column = "_data";
                            Uri uri = getIntent().getData();

                            // Get Data column from content://media
                            String[] projection = { column };
                            Cursor cursor = managedQuery(uri, projection, null, null,
                                    null);
                            int column_index = cursor
                                    .getColumnIndexOrThrow(column);

                            if (cursor.moveToFirst()) {
                            	String path = cursor.getString(column_index);
                                mediaUri = Uri.parse("file://" + path);
                                AppLogger.INSTANCE.a("birdgangexternalaction","path : "+path +", mLocation : "+mediaUri.toString());
                            }
                		} catch(Exception e) {
                            AppLogger.INSTANCE.a("birdgangexternalaction","err media : "+e.toString());
                		}

                	} else if(getIntent().getData().getHost().equals("com.metago.astro.filecontent")) {

                		String path = getIntent().getData().getPath();
                		// e.g. "/file/sdcard/a.mp4" becomes "/sdcard/a.mp4".
                		if(path.startsWith("/file")) {
                			path = path.substring("/file".length(), path.length());
                		}
                		mediaUri = Uri.parse("file://" + path);

                		AppLogger.INSTANCE.a("birdgangexternalaction","path : "+path +", mLocation : "+mediaUri.toString());

                	} else if(getIntent().getData().getHost().equals("com.fsck.k9.attachmentprovider") || getIntent().getData().getHost().equals("gmail-ls")) {
                		//k-9 email
                		 try
                		 {
                			// The attachment is reachable only through the provider stream, so it
                			// is copied into external Downloads in 1 KB chunks and played from
                			// there. Any failure, including missing storage permission, ends in
                			// the catch, which asks for the storage permission on the main thread.
                			Cursor returnCursor = getContentResolver().query(getIntent().getData(), new String[]{ OpenableColumns.DISPLAY_NAME }, null, null, null);
                		    if (returnCursor != null) {
                		      returnCursor.moveToFirst();
                		      String name = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                		      AppLogger.INSTANCE.a("birdgangexternalaction"," Getting file"+name+" from content:// URI");


                		      // keep only the last path segment so the copy stays inside the download folder
                		      String srcFilename = name != null ? new File(name).getName() : name;
                      		final InputStream srcStream = getContentResolver().openInputStream(getIntent().getData());

              				final OutputStream destStream = new FileOutputStream(Environment
              						.getExternalStorageDirectory().getPath()
              						+ "/"
              						+ Environment.DIRECTORY_DOWNLOADS
              						+ "/" + srcFilename);

              				final byte[] buffer = new byte[1024];

              				// read returns -1 at end of stream; a zero-length read just loops
              				// again.
              				for (int len; (len = srcStream.read(buffer)) >= 0;) {
              					destStream.write(buffer, 0, len);
              				}

              				destStream.close();
              				srcStream.close();

              				mediaUri = Uri.parse(Environment.getExternalStorageDirectory().getPath()
          							+ "/"
          							+ Environment.DIRECTORY_DOWNLOADS
          							+ "/" + srcFilename);
                		    }
                		 }
                		 catch (Exception e)
                		 {
                			AppLogger.INSTANCE.a("VideoPlayerActivity", e);

							AppLogger.INSTANCE.a("birdgangerror","onMediaPlayerEvent > MediaPlayer.Event.EncounteredError");
							handler.post(new Runnable() {
								@Override
								public void run() {
									checkStoragePermission();
								}
							});
                		 }
                	} else {
                		// other providers: try the content resolver

                		try {
                			// The display name is only logged; failures here are ignored.
                			Cursor returnCursor = getContentResolver().query(getIntent().getData(), new String[]{ OpenableColumns.DISPLAY_NAME }, null, null, null);

                			if (returnCursor != null) {
                				returnCursor.moveToFirst();
                				int nameColumnIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                				String name = returnCursor.getString(nameColumnIndex);
                				AppLogger.INSTANCE.a("birdgangexternalaction"," Getting file name : "+name);
                			}
                		} catch (Exception e) {
                			
                		}
                		String path = getIntent().getData().getPath();

                		// The resolver's absolute path is preferred, and the raw URI path is the
                		// fallback.
                		String absolutePath = UriPathResolver.resolvePath(VideoPlayerActivity.this, getIntent().getData());
                        if (!TextUtils.isEmpty(absolutePath)) {
                    		mediaUri = Uri.parse(absolutePath);
                        } else {
                    		mediaUri = Uri.parse(path);
                        }

                		AppLogger.INSTANCE.a("birdgangexternalaction","loadExtractLinkMedia");

                	}
                } else {


                    String mLocation = getIntent().getDataString();
                    AppLogger.INSTANCE.a("birdgangexternalaction","scheme is not content = "+mLocation);
                    // Restores the colon in a location written as "http//".
                    if(StringUtils.contains(mLocation, "http//")) {
						mLocation = StringUtils.replace(mLocation, "http//", "http://");
						AppLogger.INSTANCE.a("birdgangexternalaction","getDataString().mLocation changed = "+mLocation);
						mediaUri = Uri.parse(mLocation);
					}
                    if(StringUtils.startsWith(mLocation, "kmp://")) {
                        mLocation = StringUtils.substring(mLocation, 6);
                        AppLogger.INSTANCE.a("birdgangexternalaction","StringUtils.startsWith(location, kmp://) : "+mLocation);
                        mediaUri = Uri.parse(mLocation);
                    }
                    if(StringUtils.startsWith(mLocation, "weltabex://")) {
                        mLocation = StringUtils.replace(mLocation, "weltabex://", "http://");
                        AppLogger.INSTANCE.a("birdgangexternalaction","StringUtils.startsWith(location, weltabex://) : "+mLocation);
                        mediaUri = Uri.parse(mLocation);
                    }

					// Only one 301/302 hop is followed, with a 3 s connect timeout. On any failure
					// mLocation is kept. A redirect with no Location header makes mLocation null,
					// so decode throws and mediaUri keeps its earlier value.
					try {
						// resolve a single redirect to get the playable location
						URI uriConn = new URI(mLocation);
						URL url = new URL(uriConn.toASCIIString());
						final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(3000);
						conn.setUseCaches(false);
						conn.setInstanceFollowRedirects(false);
						if (conn.getResponseCode() == 301 || conn.getResponseCode() == 302) {
							mLocation = conn.getHeaderField("Location");
						}
						conn.disconnect();
					} catch(Exception e) {
						AppLogger.INSTANCE.a("birdgangexternalaction" ,e);
					}

                    try {
                        // URLDecoder also turns '+' into a space.
                        String location = URLDecoder.decode(mLocation, "UTF-8");

                        AppLogger.INSTANCE.a("birdgangexternalaction", "else : "+location);
                        mediaUri = Uri.parse(location);
                    } catch (Exception e) {
                        AppLogger.INSTANCE.a("birdgangexternalaction", e);
                    }
                }

                AppLogger.INSTANCE.a("birdgangloadmedia" , "loadExtractLinkMedia > mMediaUri : "+mediaUri);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
                // pandora 에서 오는경우 별도 체크
                if(StringUtils.contains(result, "kmptv.pandora.tv")) {
                    Analytics.track("cv", "player_pandoratvweb");

                    GlobalApplication.getInstance().sendEventWithLabel("common_video_player",
                            "from_url",
                            "player_pandoratvweb");
                }
				
                fromActionView = true;

                Analytics.track("cv", "player_actionview");

                loadMedia2(-1L);
			}
        };
        
        // The pool executor keeps this task from queueing behind other AsyncTasks on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * The flag is stored in the intent extras, so the following load reads it from there.
     */
    private void reloadFromStart(boolean z) {
        askResume = false;
        getIntent().putExtra("from_start", z);
        AppLogger.INSTANCE.a("munx", "loadMedia() fromStart");
        loadDefaultMedia();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void loadDefaultMedia() {
        AppLogger.INSTANCE.a("mun", "loadMedia .. sibal....");

        final int position = -1;
        AppLogger.INSTANCE.a("munx", "loadMedia() " + position);
        loadMedia3(position);
    }

    /**
     * Does nothing until the service is bound. synchronized keeps concurrent calls from
     * interleaving their updates to mediaUri and the flags.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private synchronized void loadMedia3(long position) {
        AppLogger.INSTANCE.a("birdgangvideoplayer", "loadMedia .. position:" + position);

        if (playbackService == null) {
            return;
        }

        final Intent intent;
        final String action;
        final Uri mlast = mediaUri;

        AppLogger.INSTANCE.a("mun", "loadMedia .. last:" + mlast);

        markActive();

        try {
            // Excluded URIs are cleared to null. Exceptions, such as a null mediaUri, are ignored.
            if(DimenUtils.isExcluded(mediaUri.toString())) {
                mediaUri = null;
            }
        } catch (Exception e){
            
        }
        intent = getIntent();
        action = intent.getAction();

        AppLogger.INSTANCE.a("birdgangloadmedia","action : "+action);


        KeyguardManager km = (KeyguardManager)GlobalApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        // On the lock screen, playback is forced to fullscreen.
        if(km.inKeyguardRestrictedInputMode()) {
            fullscreen = true;
        }

        String intentAction = intent.getAction();
        AppLogger.INSTANCE.b("birdgangexternalaction", "intentAction : "+intentAction);

        AppLogger.INSTANCE.b("birdgangexternalaction", "getData : "+getIntent().getData());
        AppLogger.INSTANCE.b("birdgangexternalaction", "MEDIA_ITEM_LOCATION : "+getIntent().getStringExtra("item_location"));

        // VIEW intents resolve asynchronously and load from onPostExecute, so this path ends here.
        if(getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.VIEW")) {
        	loadExtractLinkMedia();
        	return;
        }

        if(getIntent().getAction() != null && getIntent().getAction().equals(IntentActions.PLAY_FROM_VIDEOGRID)
        		&& getIntent().getExtras() != null) {
        	//from videogrid
        	AppLogger.INSTANCE.a("birdgangexternalaction", "getIntent().getAction().equals(INTENT_ACTION_PLAY_FROM_VIDEOGRID)");
        	// The extras key must match the sender's spelling exactly. A missing key gives -1, the
        	// same value loadDefaultMedia passes.
        	position = getIntent().getExtras().getInt("meida_item_position", -1);
        } else if(getIntent().getAction() != null && getIntent().getAction().equals(IntentActions.PLAY_FROM_GOOGLE_DRIVE)
        		&& getIntent().getExtras() != null) {
        	//Google drive
        	AppLogger.INSTANCE.a("birdgangexternalaction", "getIntent().getAction().equals(INTENT_PLAY_FROM_GOOGLE_DRIVE)");
        	position = getIntent().getExtras().getInt("meida_item_position", -1);

        	isConnect = getIntent().getBooleanExtra("media_is_connect", false);
        } else if(getIntent().getAction() != null && getIntent().getAction().equals(IntentActions.PLAY_FROM_KMP_CONNECT)
        		&& getIntent().getExtras() != null) {
        	//connect
        	AppLogger.INSTANCE.a("birdgangexternalaction", "getIntent().getAction().equals(INTENT_PLAY_FROM_KMP_CONNECT)");
        	position = getIntent().getExtras().getInt("meida_item_position", -1);

        	isConnect = getIntent().getBooleanExtra("media_is_connect", false);
        }

        loadMedia2(position);
    }
}
