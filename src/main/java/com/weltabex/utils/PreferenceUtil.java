/*
 * Keeps the app's saved settings and playback state in one private SharedPreferences file, reached
 * through the single enum constant INSTANCE. The constructor, and later init(), open that file
 * from the context GlobalApplication.getContext() returns and keep one Editor that all writers
 * share. Most getters read one key with a fixed default, and each setter puts one value on the
 * shared editor and commits it before returning. Float arrays, used for equalizer values, are kept
 * as JSON array text through getFloatArray and putFloatArray. initSubtitleTextEncoding is the one
 * method that reads a value and then may rewrite it, picking a subtitle charset from the device
 * language.
 */
package com.weltabex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.logs.print.LogUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public enum  PreferenceUtil {

	/**
	 * The only constant of the enum, so it acts as a singleton: the JVM creates it once, the first
	 * time the enum is used, and runs the constructor at that moment.
	 */
	INSTANCE;

    /**
     * Name of the preferences file. Both the constructor and init() open this file, so changing
     * the name would leave values already saved under the old name unread.
     */
    private final String NAME = "WELTABEX";
    /**
     * Each constant is the key for one stored value. The string text is what lives in the file,
     * not the constant name, so editing a string cuts off values that were saved earlier. A key
     * must always be read with the type it was written with, because SharedPreferences getters
     * throw ClassCastException on a type mismatch.
     */
    private final String COUNT_APP_LAUNCH = "count_app_launch";
    private final String DEVICE_UNIQUE_VALUE = "device_unique_value";
    /**
     * This key has the same text as CUSTOM_PATHS, so setCustomStoragePath and setCustomPaths read
     * and write one shared entry.
     */
    private final String CUSTOM_STORAGE_PATH = "custom_paths";
    private final String PREF_FIRST_RUN = "first_run";
    private final String APP_VERSION_CODE = "app_version_code";
	private final String COUNTRY_CODE = "country_code";

    private final String LAST_SAW_VIDEO_NAME = "last_saw_video_name";
    private final String LAST_SAW_VIDEO_PATH = "last_saw_video_path";
    private final String SAVE_SETTING_SUBTITLE = "save_setting_subtitle";
	private final String LAST_SELECTED_MEDIA_PAGE = "last_selected_media_page";

    private final String GOOGLE_ACCOUNT = "google_account";
    private final String GOOGLE_ACCESS_TOKEN = "google_access_token";
    private final String KMP_CONNECT_DEVICE_SEQ = "kmp_connect_device_deq";

	private final String VIDEO_RESUME_TIME = "video_resume_time";
	private final String VIDEO_RESUME_TITLE = "video_resume_title";
	private final String VIDEO_SUBTITLE_FILES = "video_subtitles_files";

	private final String CLOUD_PAGER_INDEX = "cloud_pager_index";

	private final String SORT_TYPE = "sort_type";
	private final String SORT_DIRECTION = "sort_direction";

	/**
	 * From here on the key constants are public, so code outside the enum can also refer to them.
	 */
	public final String SCREEN_ORIENTATION_VALUE = "screen_orientation_value";
	public final String GESTURE_SOUND = "gesture_sound";
	public final String GESTURE_BRIGHTNESS = "gesture_brightness";
	public final String GESTURE_BRIGHTNESS_VLUES = "gesture_brightness_value";
	public final String GESTURE_SCREEN = "gesture_screen";

	public final String ENABLE_FRAME_SKIP = "enable_frame_skip";
	public final String CURRENT_SONG = "current_song";
	public final String CURRENT_MEDIA = "current_media";
	public final String SUBTITLES_TEXT_ENCODING = "subtitles_text_encoding";
	public final String CHROMA_FORMAT = "chroma_format";
	public final String VERBOSE_MODE = "verbose_mode";
	public final String ENABLE_CLONE_MODE = "enable_clone_mode";

	public final String VIDEO_PAUSED = "video_paused";
	public final String VIDEO_RESTORE = "video_restore";
	public final String VIDEO_SPEED = "video_speed";
	public final String VIDEO_SAVE_SPEED = "save_video_speed";
	public final String VIDEO_RATE = "video_rate";
	public final String MEDIA_SHUFFLING = "media_shuffling";
	public final String MEDIA_REPEATING = "media_repeating";
	public final String POSITION_IN_MEDIA_LIST = "position_in_media_list";
	public final String POSITION_IN_MEDIA = "position_in_media";
	public final String VIDEO_LIST = "video_list";
	public final String VIDEO_SEEK_SKIP_TIME = "video_seek_skip_time";

	public final String PLAY_BACK_HISTORY = "play_back_history";
	public final String ENABLE_BACKGROUND_AUDIO = "enabl_background_audio";
	public final String ENABLE_TIME_STRETCHING_AUDIO = "enable_time_stretching_audio";
	public final String AUDIO_TITLE_ALIGNMENT = "audio_title_alignment";
	public final String ENABLE_STEAL_REMOTE_CONTROL = "enable_steal_remote_control";
	public final String AUDIO_SHUFFLING = "audio_shuffling";
	public final String AUDIO_REPEATING = "audio_repeating";
	public final String POSITION_IN_AUDIO_LIST = "position_in_audio_list";
	public final String POSITION_IN_SONG = "position_in_song";
	public final String AUDIO_LIST = "audio_list";

	public final String AUTO_RESCAN = "auto_rescan";
	public final String LOGIN_STORE = "store_login";
	public final String DISPLAY_LIST_MODE = "display_list_mode";
	public final String DISPLAY_LIST_MODE_TYPE = "display_list_mode_type";

	public final String ENABLE_EQUALIZER = "equalizer_enabled";
	public final String EQUALIZER_VALUES = "equalizer_values";
	public final String EQUALIZER_PRESET = "equalizer_preset";
	public final String AOUT = "aout";
	public final String VOUT = "vout";
	public final String DEBLOCKING = "deblocking";
	public final String HARDWARE_ACCELERATION = "hardware_acceleration";
	public final String DEV_HARDWARE_DECODER = "dev_hardware_decoder";
	public final String NETWORK_CACHING_VALUE = "network_caching_value";
	public final String ENABLE_HEADSET_DETECTION = "enable_headset_detection";
	public final String IS_WIDGET_POPUP_WIDWON = "is_widget_popup_window";

	//Settings - External Codec
	public final String USE_EXTERNAL_CODEC = "use_external_codec";
	public final String DEVICE_SUPPORT_CODEC = "device_support_codec";
	public final String HAS_EXTERNAL_CODEC = "has_external_codec";
	public final String CUSTOM_PATHS = "custom_paths";

    //main screen guide
    public final String GUIDE_MAIN_DISPLAYED = "guide_main_displayed";

	public final String SENT_TOKEN_TO_SERVER = "sent_token_to_server";
	public final String ENABLE_AUTO_PLAY = "enable_auto_play";

	/**
	 * Read and written by the TV box sound accessors, setEnableTvboxSound and getEnableTvboxSound,
	 * whose names differ from this constant's name.
	 */
	public final String ENABLE_SOUND_ON_OFF = "enable_enable_sound_on_off";

	public final String TV_UI = "tv_ui";
	public final String LOCKSCREEN_COVER = "lockscreen_cover";


    //tvbox auto slide
    public final String TV_BOX_AUTO_SLIDE = "tv_box_auto_slide";

    //interstitial tnk show time
    public final String AD_INTERSTITIAL_SHOW_TIME = "ad_interstitial_show_time";
    public final String SPLASH_IMAGE_PATH = "splash_image_path";
    public final String SPLASH_TEXT_IMAGE_PATH = "splash_text_image_path";
    public final String SPLASH_BG_IMAGE_PATH = "splash_text_bg_image_path";
    public final String SPLASH_START_TIME = "splash_start_time";
    public final String SPLASH_END_TIME = "splash_end_time";

    //native ad
    public final String AD_NATIVE_ENABLE = "ad_native_enable";
    public final String AD_HOUSE_ENABLE = "ad_house_enable";
    public final String AD_HOUSE_TEXT_VIEW_TIME = "ad_house_text_view_time";

	public final String LOADED_MEDIA_LIBRARY = "loaded_media_library";

	public final String VIDEO_PLAYER_RESUME_TYPE = "video_player_resume_type";

	//User declined storage access
	public final String USER_DECLINED_STORAGE_ACCESS = "user_declined_storage_access";
	public final String USER_DECLINED_SETTING_ACCESS = "user_declined_settings_access";

	/**
	 * These three fields are shared by every accessor, and init() replaces all three together.
	 */
	private Context context;
	private SharedPreferences preferences;
	/**
	 * One editor serves every setter. Each put is followed at once by commit(), which writes
	 * synchronously, so the new value is on disk when the setter returns.
	 */
	private SharedPreferences.Editor editor;

	/**********************************************************************
	Constructor
	 ************************************************************************/
	PreferenceUtil() {
		// GlobalApplication.getContext() must already return a non-null context when INSTANCE is
		// first touched. Otherwise the next line throws NullPointerException and enum
		// initialization fails.
		context = GlobalApplication.getContext();
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

    public int getCountAppLaunch() {
		// Returns 0 until a count is stored. The enum does no counting itself; it keeps whatever
		// number setCountAppLaunch is given.
		return preferences.getInt(COUNT_APP_LAUNCH, 0);
	}
	public void setCountAppLaunch(int count) {
        editor.putInt(COUNT_APP_LAUNCH, count);
        editor.commit();
    }

	public void setDeviceUniqueValue(String deviceUniqueValue) {
		editor.putString(DEVICE_UNIQUE_VALUE, deviceUniqueValue);
		editor.commit();
	}
	public String getDeviceUniqueValue() {
		// An absent value comes back as an empty string, not null, and the same holds for most
		// string getters here. The splash path getters are the exception.
		return preferences.getString(DEVICE_UNIQUE_VALUE, "");
	}

	public void setPrefFirstRun(int firstRun) {
		editor.putInt(PREF_FIRST_RUN, firstRun);
		editor.commit();
	}
	public int getPrefFirstRun() {
		// Returns -1 when the key is absent, rather than the 0 that several other int getters use,
		// so a stored 0 can be told apart from a value that was never written.
		return preferences.getInt(PREF_FIRST_RUN, -1);
	}

	public void initSubtitleTextEncoding() {
		// Locale.getLanguage() gives the language part of the default locale, for example ko for a
		// Korean locale. The comparisons below also ignore case.
		String lang = Locale.getDefault().getLanguage();

		// This check passes when no encoding was ever saved, because getSubtitlesTextEncoding
		// falls back to Windows-1252, and also when Windows-1252 was saved on purpose. Any other
		// saved encoding is left as it is. The calls go through INSTANCE, which is this same
		// object.
		if(PreferenceUtil.INSTANCE.getSubtitlesTextEncoding().equals("Windows-1252")) {

			// Example: with language ko and nothing saved, the read returns Windows-1252, the
			// check matches, and CP949 is stored. A second call reads CP949, fails the outer
			// check, and writes nothing. A language not listed, such as en, writes nothing and
			// keeps the default.
			if (StringUtils.equalsIgnoreCase("ko", lang)) {
				PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("CP949");
			} else if (StringUtils.equalsIgnoreCase("ja", lang)) {
				PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("ISO-2022-JP-2");
			} else if (StringUtils.equalsIgnoreCase("zh", lang)) {
				PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("GB18030");
			} else if (StringUtils.equalsIgnoreCase("ru", lang)) {
				PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("KOI8-R");
			} else if (StringUtils.equalsIgnoreCase("ar", lang)) {
				PreferenceUtil.INSTANCE.setSubtitlesTextEncoding("ISO-8859-6");
			}

		}
	}

	/**
	 * Writes the custom_paths entry, which setCustomPaths also writes, so the latest call to
	 * either setter wins for both getters.
	 */
	public void setCustomStoragePath(String path) {
		editor.putString(CUSTOM_STORAGE_PATH, path);
		editor.commit();
	}
	public String getCustomStoragePath() {
		return preferences.getString(CUSTOM_STORAGE_PATH, "");
	}

	public void setLastSawVideoName(String name) {
		editor.putString(LAST_SAW_VIDEO_NAME, name);
		editor.commit();
	}
	public String getLastSawVideoName() {
		return preferences.getString(LAST_SAW_VIDEO_NAME, "");
	}

	public void setLastSawVideoPath(String path) {
		editor.putString(LAST_SAW_VIDEO_PATH, path);
		editor.commit();
	}
	public String getLastSawVideoPath() {
		return preferences.getString(LAST_SAW_VIDEO_PATH, "");
	}

	public void setSaveSettingSubtitle(boolean enable) {
		editor.putBoolean(SAVE_SETTING_SUBTITLE, enable);
		editor.commit();
	}
	public boolean getSaveSettingSubtitle() {
		// Defaults to true, so subtitle settings count as saved until false is stored.
		return preferences.getBoolean(SAVE_SETTING_SUBTITLE, true);
	}

	public int getAppVersionCode() {
		// -1 when no version code has been stored yet.
		return preferences.getInt(APP_VERSION_CODE, -1);
	}
	public void setAppVersionCode(int versionCode) {
		editor.putInt(APP_VERSION_CODE, versionCode);
		editor.commit();
	}

	public void setCountryCode(String countryCode) {
		editor.putString(COUNTRY_CODE, countryCode);
		editor.commit();
	}
	public String getCountryCode() {
		return preferences.getString(COUNTRY_CODE, "");
	}

	public void setLastSelectedMediaPage(int page) {
		editor.putInt(LAST_SELECTED_MEDIA_PAGE, page);
		editor.commit();
	}
	public int getLastSelectedMediaPage() {
		return preferences.getInt(LAST_SELECTED_MEDIA_PAGE, 0);
	}

	public void setVideoResumeTime(long time) {
		editor.putLong(VIDEO_RESUME_TIME, time);
		editor.commit();
	}
	public long getVideoResumeTime() {
		// -1 means no resume time has been saved. The value is a long and must be written through
		// setVideoResumeTime.
		return preferences.getLong(VIDEO_RESUME_TIME, -1);
	}

	public void setVideoResumeTitle(String title) {
		editor.putString(VIDEO_RESUME_TITLE, title);
		editor.commit();
	}
	public String getVideoResumeTitle() {
		return preferences.getString(VIDEO_RESUME_TITLE, "");
	}

	public void setVideoSubtitleFiles(String videoSubtitleFiles) {
		editor.putString(VIDEO_SUBTITLE_FILES, videoSubtitleFiles);
		editor.commit();
	}
	public String getVideoSubtitleFiles() {
		return preferences.getString(VIDEO_SUBTITLE_FILES, "");
	}

	public int getSortType() {
		return preferences.getInt(SORT_TYPE, 0);
	}
	public void setSortType(int type) {
		editor.putInt(SORT_TYPE, type);
		editor.commit();
	}

	public long getSortDirection() {
		// Defaults to 1. The value is stored as a long, so writing this key with putInt would make
		// this read throw.
		return preferences.getLong(SORT_DIRECTION, 1L);
	}
	public void setSortDirection(long direction) {
		editor.putLong(SORT_DIRECTION, direction);
		editor.commit();
	}


	public int getCloudPagerIndex() {
		return preferences.getInt(CLOUD_PAGER_INDEX, 0);
	}
	public void setCloudPagerIndex(int index) {
		editor.putInt(CLOUD_PAGER_INDEX, index);
		editor.commit();
	}


	public int getScreenOrientationValue() {
		// With no saved value, the default ActivityInfo.SCREEN_ORIENTATION_SENSOR is returned,
		// which lets the screen follow the device's rotation sensor.
		return preferences.getInt(SCREEN_ORIENTATION_VALUE, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	public void setScreenOrientationValue(int value) {
		editor.putInt(SCREEN_ORIENTATION_VALUE, value);
		editor.commit();
	}

	public boolean getGustureSound() {
		return preferences.getBoolean(GESTURE_SOUND, true);
	}
	public void setGustureSound(boolean value) {
		editor.putBoolean(GESTURE_SOUND, value);
		editor.commit();
	}

	public boolean getGustureBrightness() {
		return preferences.getBoolean(GESTURE_BRIGHTNESS, true);
	}
	public void setGustureBrightness(boolean value) {
		editor.putBoolean(GESTURE_BRIGHTNESS, value);
		editor.commit();
	}

	public float getGustureBrightnessValues() {
		// -1 when no brightness has been saved. Stored as a float.
		return preferences.getFloat(GESTURE_BRIGHTNESS_VLUES, -1);
	}
	public void setGustureBrightnessValues(float brightnessValues) {
		editor.putFloat(GESTURE_BRIGHTNESS_VLUES, brightnessValues);
		editor.commit();
	}

	public boolean getGustureScreen() {
		return preferences.getBoolean(GESTURE_SCREEN, true);
	}
	public void setGustureScreen(boolean value) {
		editor.putBoolean(GESTURE_SCREEN, value);
		editor.commit();
	}

    public void setGoogleAccount(String account) {
        editor.putString(GOOGLE_ACCOUNT, account);
        editor.commit();
    }

    public String getKmpConnectDeviceSeq() {
        return preferences.getString(KMP_CONNECT_DEVICE_SEQ, "");
    }
    public void setKmpConnectDeviceSeq(String device_seq) {
        editor.putString(KMP_CONNECT_DEVICE_SEQ, device_seq);
        editor.commit();
    }

    public String getGoogleAccount() {
        return preferences.getString(GOOGLE_ACCOUNT, "");
    }

    public String getGoogleAccessToken() {
        return preferences.getString(GOOGLE_ACCESS_TOKEN, "");
    }

    public void setGoogleAccessToken(String googleAccessToken) {
        editor.putString(GOOGLE_ACCESS_TOKEN, googleAccessToken);
        editor.commit();
    }

	public void setEnableFrameSkip(boolean enable) {
		editor.putBoolean(ENABLE_FRAME_SKIP, enable);
		editor.commit();
	}
	public boolean getEnableFrameSkip() {
		return preferences.getBoolean(ENABLE_FRAME_SKIP, false);
	}

	public void setCurrentSong(String song) {
		editor.putString(CURRENT_SONG, song);
		editor.commit();
	}
	/**
	 * Reads the same CURRENT_SONG entry that setCurrentSong writes, even though the method name
	 * uses a lowercase "song".
	 */
	public String getCurrentsong() {
		return preferences.getString(CURRENT_SONG, "");
	}


	public void setCurrentMedia(String media) {
		editor.putString(CURRENT_MEDIA, media);
		editor.commit();
	}
	public String getCurrentMedia() {
		return preferences.getString(CURRENT_MEDIA, "");
	}

	public void setSubtitlesTextEncoding(String encoding) {
		editor.putString(SUBTITLES_TEXT_ENCODING, encoding);
		editor.commit();
	}
	public String getSubtitlesTextEncoding() {
		// The default, Windows-1252, is the value initSubtitleTextEncoding treats as not yet
		// adjusted for the device language.
		return preferences.getString(SUBTITLES_TEXT_ENCODING, "Windows-1252");
	}

	public void setPlayBackHistory(boolean enable) {
		editor.putBoolean(PLAY_BACK_HISTORY, enable);
		editor.commit();
	}
	public boolean getPlayBackHistory() {
		return preferences.getBoolean(PLAY_BACK_HISTORY, true);
	}

	public void setEnableBackgroundAudio(boolean enable) {
		editor.putBoolean(ENABLE_BACKGROUND_AUDIO, enable);
		editor.commit();
	}
	public boolean getEnableBackgroundAudio() {
		return preferences.getBoolean(ENABLE_BACKGROUND_AUDIO, false);
	}

	public void setEnableTimeStretchingAudio(boolean enable) {
		editor.putBoolean(ENABLE_TIME_STRETCHING_AUDIO, enable);
		editor.commit();
	}
	public boolean getEnableTimeStretchingAudio() {
		return preferences.getBoolean(ENABLE_TIME_STRETCHING_AUDIO, true);
	}

	public void setDisplayListMode(String mode) {
		editor.putString(DISPLAY_LIST_MODE, mode);
		editor.commit();
	}
	public String getDisplayListMode() {
		// The default text is looked up from a string resource through the stored context on each
		// call, so the fallback follows the app's current resources. A value stored through
		// setDisplayListMode is returned exactly as it was given.
		return preferences.getString(DISPLAY_LIST_MODE, context.getResources().getString(R.string.setting_list_view_mode_list) );
	}

	public void setDisplayListModeType(int mode) {
		editor.putInt(DISPLAY_LIST_MODE_TYPE, mode);
		editor.commit();
	}
	public int getDisplayListModeType() {
		return preferences.getInt(DISPLAY_LIST_MODE_TYPE, 0 );
	}

	public void setEnableEqualizer(boolean enable) {
		editor.putBoolean(ENABLE_EQUALIZER, enable);
		editor.commit();
	}
	public boolean getEnableEqualizer() {
		return preferences.getBoolean(ENABLE_EQUALIZER, false);
	}


	public void setChromaFormat(String format) {
		editor.putString(CHROMA_FORMAT, format);
		editor.commit();
	}
	public String getChromaFormat() {
		// Defaults to the text RV32 when nothing has been stored.
		return preferences.getString(CHROMA_FORMAT, "RV32");
	}

	public void setVerboseMode(boolean enable) {
		editor.putBoolean(VERBOSE_MODE, enable);
		editor.commit();
	}
	public boolean getVerboseMode() {
		return preferences.getBoolean(VERBOSE_MODE, true);
	}


	public void setUseExternalCodec(boolean useExternalCodec) {
		// Each write is logged under the tag codecdebug before the value is stored.
		LogUtil.INSTANCE.info("codecdebug", "setUseExternalCodec > useExternalCodec : "+useExternalCodec);
		editor.putBoolean(USE_EXTERNAL_CODEC, useExternalCodec);
		editor.commit();
	}
	public boolean getUseExternalCodec() {
		boolean useExternalCodec = preferences.getBoolean(USE_EXTERNAL_CODEC, false);
		// Each read is logged as well, so every call to this getter adds a log line.
		LogUtil.INSTANCE.info("codecdebug", "getUseExternalCodec > useExternalCodec : "+useExternalCodec);
		return useExternalCodec;
	}

	public int getDeviceSupportCodec() {
		return preferences.getInt(DEVICE_SUPPORT_CODEC, -1);
	}
	public void setDeviceSupportCodec(int value) {
		editor.putInt(DEVICE_SUPPORT_CODEC, value);
		editor.commit();
	}


	public void setCustomPaths(String customPaths) {
		editor.putString(CUSTOM_PATHS, customPaths);
		editor.commit();
	}
	public String getCustomPaths() {
		return preferences.getString(CUSTOM_PATHS, "");
	}


    public void setGuideMainDisplayed(boolean displayed) {
        editor.putBoolean(GUIDE_MAIN_DISPLAYED, displayed);
        editor.commit();
    }
    public boolean getGuideMainDisplayed() {
        return preferences.getBoolean(GUIDE_MAIN_DISPLAYED, false);
    }

    public void setSentTokenToServer(boolean sentToken) {
        editor.putBoolean(SENT_TOKEN_TO_SERVER, sentToken);
        editor.commit();
    }
    public boolean getSentTokenToServer() {
        return preferences.getBoolean(SENT_TOKEN_TO_SERVER, false);
    }


    public void setEnableAutoPlay(boolean autoplay) {
        editor.putBoolean(ENABLE_AUTO_PLAY, autoplay);
        editor.commit();
    }
    public boolean getEnableAutoPlay(){
        return preferences.getBoolean(ENABLE_AUTO_PLAY, false);
    }


	public void setEnableTvboxSound(boolean enableTvboxSound) {
		editor.putBoolean(ENABLE_SOUND_ON_OFF, enableTvboxSound);
		editor.commit();
	}
	public boolean getEnableTvboxSound(){
		return preferences.getBoolean(ENABLE_SOUND_ON_OFF, false);
	}

	public void setTvUi(boolean tvui) {
		editor.putBoolean(TV_UI, tvui);
		editor.commit();
	}
	public boolean getTvUi() {
		return preferences.getBoolean(TV_UI, false);
	}

	public void setLockScreenCover(boolean lockScreen){
		editor.putBoolean(LOCKSCREEN_COVER, lockScreen);
		editor.commit();
	}
	public boolean getLockScreenCover(){
		return preferences.getBoolean(LOCKSCREEN_COVER, false);
	}


	public void setEqualizerValues(float[] array) {
		// Stored as JSON array text through putFloatArray, so the same rules apply: the array must
		// not be null, and a NaN or infinite element stops the write.
		putFloatArray(EQUALIZER_VALUES, array);
	}
	public float[] getEqualizerValues() {
		// Returns null if values were never saved or the stored text does not parse as a JSON
		// array.
		return getFloatArray(EQUALIZER_VALUES);
	}

	public int getEqualizerPreset() {
		return preferences.getInt(EQUALIZER_PRESET, 0 );
	}
	public void setEqualizerPreset(int value) {
		editor.putInt(EQUALIZER_PRESET, value);
		editor.commit();
	}

	// float arrays are stored as JSON array strings
	public float[] getFloatArray(String key) {
		// The null default separates a missing key, which returns null, from a stored "[]", which
		// gives a zero-length array.
		String s = preferences.getString(key, null);
		float[] array = null;
		if(s != null) {
			try {
				// If the text is not a JSON array, the constructor throws JSONException before
				// array is assigned, so the method returns null.
				JSONArray json = new JSONArray(s);
				// The array is allocated before the loop. If getDouble throws partway through, the
				// caught exception leaves a non-null array whose earlier slots are filled and
				// whose later slots are 0.
				array = new float[json.length()];
				for (int i = 0; i < array.length; i++) {
					// JSON keeps numbers as double, and each one is narrowed back to float.
					// Example: stored text [0.5,-3] yields {0.5f, -3.0f}.
					array[i] = (float) json.getDouble(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * The array must not be null. The for-each loop would throw NullPointerException, and that is
	 * not caught here.
	 */
	public void putFloatArray(String key, float[] array) {
		JSONArray json;
		try {
			json = new JSONArray();
			// Each float widens to double for JSONArray.put(double), which throws JSONException
			// for NaN or infinite values. In that case the key is not written at all and the
			// earlier stored array stays.
			for (float anArray : array) json.put(anArray);
			// The text is stored only after every element has been accepted, and it keeps the
			// elements in array order.
			editor.putString(key, json.toString());
			editor.commit();
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getAOut() {
		// -1 when unset. The same absent value is used for VOUT, DEBLOCKING, HARDWARE_ACCELERATION
		// and DEV_HARDWARE_DECODER below.
		return preferences.getInt(AOUT, -1);
	}
	public void setAOut(int value) {
		editor.putInt(AOUT, value);
		editor.commit();
	}

	public int getVOut() {
		return preferences.getInt(VOUT, -1);
	}
	public void setVOut(int value) {
		editor.putInt(VOUT, value);
		editor.commit();
	}

	public int getDeblocking() {
		return preferences.getInt(DEBLOCKING, -1);
	}
	public void setDeblocking(int value) {
		editor.putInt(DEBLOCKING, value);
		editor.commit();
	}

	public int getHardwareAcceleration() {
		return preferences.getInt(HARDWARE_ACCELERATION, -1);
	}
	public void setHardwareAcceleration(int value) {
		editor.putInt(HARDWARE_ACCELERATION, value);
		editor.commit();
	}


	public int getDevHardwareDecoder() {
		return preferences.getInt(DEV_HARDWARE_DECODER, -1);
	}
	public void setDevHardwareDecoder(int value) {
		editor.putInt(DEV_HARDWARE_DECODER, value);
		editor.commit();
	}

	public int getNetworkCachingValues() {
		// Unlike the neighboring output and decoder values, this one defaults to 0 rather than -1.
		return preferences.getInt(NETWORK_CACHING_VALUE, 0);
	}
	public void setNetworkCachingValues(int value) {
		editor.putInt(NETWORK_CACHING_VALUE, value);
		editor.commit();
	}

	public boolean getEnableHeadsetDetectionValues() {
		return preferences.getBoolean(ENABLE_HEADSET_DETECTION, true);
	}
	public void setEnableHeadsetDetectionValues(boolean value) {
		editor.putBoolean(ENABLE_HEADSET_DETECTION, value);
		editor.commit();
	}

	public void setAudioTitleAlignment(String alignment) {
		editor.putString(AUDIO_TITLE_ALIGNMENT, alignment);
		editor.commit();
	}
	public String getAudioTitleAlignment() {
		// The alignment is stored as a string, and its default is the text "0", not a number.
		return preferences.getString(AUDIO_TITLE_ALIGNMENT, "0");
	}

	public void setEnableStealRemoteControl(boolean steal) {
		editor.putBoolean(ENABLE_STEAL_REMOTE_CONTROL, steal);
		editor.commit();
	}
	public boolean getEnableStealRemoteControl() {
		return preferences.getBoolean(ENABLE_STEAL_REMOTE_CONTROL, false);
	}


	public void setAudioShuffling(boolean shuffling) {
		editor.putBoolean(AUDIO_SHUFFLING, shuffling);
		editor.commit();
	}
	public boolean getAudioShuffling() {
		return preferences.getBoolean(AUDIO_SHUFFLING, false);
	}

	public void setAudioRepeating(int repeating) {
		editor.putInt(AUDIO_REPEATING, repeating);
		editor.commit();
	}
	public int getAudioRepeating() {
		return preferences.getInt(AUDIO_REPEATING, 0);
	}

	public void setPositionInAudioList(int positionInAudioList) {
		editor.putInt(POSITION_IN_AUDIO_LIST, positionInAudioList);
		editor.commit();
	}
	public int getPositionInAudioList() {
		// -1 when no list position has been saved. POSITION_IN_MEDIA_LIST uses the same default.
		return preferences.getInt(POSITION_IN_AUDIO_LIST, -1);
	}

	public void setPositionInSong(long positionInSong) {
		editor.putLong(POSITION_IN_SONG, positionInSong);
		editor.commit();
	}
	public long getPositionInSong() {
		// -1 when no position has been saved. Stored as a long, as is POSITION_IN_MEDIA.
		return preferences.getLong(POSITION_IN_SONG, -1);
	}


	public void setAudioList(String audioList) {
		editor.putString(AUDIO_LIST, audioList);
		editor.commit();
	}
	public String getAudioList() {
		return preferences.getString(AUDIO_LIST, "");
	}

	public void setVideoPause(boolean paused) {
		editor.putBoolean(VIDEO_PAUSED, paused);
		editor.commit();
	}

	/**
	 * The caller chooses the value returned when the key is absent.
	 */
	public boolean getVideoPause(boolean defaultValue) {
		return preferences.getBoolean(VIDEO_PAUSED, defaultValue);
	}

	public void removeVideoPause() {
		// Removing the key, rather than storing false, makes the next getVideoPause return the
		// caller's default. For example, after this call getVideoPause(true) returns true.
		editor.remove(VIDEO_PAUSED);
		editor.commit();
	}

	public void setVideoRestore(boolean restore) {
		editor.putBoolean(VIDEO_RESTORE, restore);
		editor.commit();
	}
	public boolean getVideoRestore() {
		return preferences.getBoolean(VIDEO_RESTORE, false);
	}

	public void setVideoSpeed(float value) {
		editor.putFloat(VIDEO_SPEED, value);
		editor.commit();
	}
	public float getVideoSpeed(float defaultValue) {
		// As with getVideoPause, the caller supplies the value returned when no speed has been
		// stored.
		return preferences.getFloat(VIDEO_SPEED, defaultValue);
	}

	public void setMediaShuffling(boolean shuffling) {
		editor.putBoolean(MEDIA_SHUFFLING, shuffling);
		editor.commit();
	}
	public boolean getMediaShuffling() {
		return preferences.getBoolean(MEDIA_SHUFFLING, false);
	}

	public void setMediaRepeating(int repeating) {
		editor.putInt(MEDIA_REPEATING, repeating);
		editor.commit();
	}
	public int getMediaRepeating() {
		return preferences.getInt(MEDIA_REPEATING, 0);
	}

	public void setPositionInMediaList(int positionInMediaList) {
		editor.putInt(POSITION_IN_MEDIA_LIST, positionInMediaList);
		editor.commit();
	}
	public int getPositionInMediaList() {
		return preferences.getInt(POSITION_IN_MEDIA_LIST, -1);
	}

	public void setPositionInMedia(long positionInMedia) {
		editor.putLong(POSITION_IN_MEDIA, positionInMedia);
		editor.commit();
	}
	public long getPositionInMedia() {
		return preferences.getLong(POSITION_IN_MEDIA, -1);
	}



	public void setVideoList(String videoList) {
		editor.putString(VIDEO_LIST, videoList);
		editor.commit();
	}
	public String getVideoList() {
		return preferences.getString(VIDEO_LIST, "");
	}


	public void setVideoSeekSkipTime(int seekSkipTime) {
		editor.putInt(VIDEO_SEEK_SKIP_TIME, seekSkipTime);
		editor.commit();
	}
	public int getVideoSeekSkipTime() {
		// Returns 10 until another value is stored.
		return preferences.getInt(VIDEO_SEEK_SKIP_TIME, 10);
	}

	public void setAutoScan(boolean autoScan) {
		editor.putBoolean(AUTO_RESCAN, autoScan);
		editor.commit();
	}
	public boolean getAutoScan() {
		return preferences.getBoolean(AUTO_RESCAN, true);
	}

	public void setWidgetPopupWindow(boolean isWidgetPopupWindow) {
		editor.putBoolean(IS_WIDGET_POPUP_WIDWON, isWidgetPopupWindow);
		editor.commit();
	}
	public boolean getWidgetPopupWindow() {
		return preferences.getBoolean(IS_WIDGET_POPUP_WIDWON, false);
	}


	public void setEnableCloneMode(boolean enableCloneMode) {
		editor.putBoolean(ENABLE_CLONE_MODE, enableCloneMode);
		editor.commit();
	}
	public boolean getEnableCloneMode() {
		return preferences.getBoolean(ENABLE_CLONE_MODE, false);
	}

	public void setUserDeclinedStorageAccess(boolean declinedStorageAccess) {
        editor.putBoolean(USER_DECLINED_STORAGE_ACCESS, declinedStorageAccess);
        editor.commit();
	}
	public boolean getUserDeclinedStorageAccess() {
	    return preferences.getBoolean(USER_DECLINED_STORAGE_ACCESS, false);
	}

    public void setUserDeclinedSettingAccess(boolean declinedSettingAccess) {
        editor.putBoolean(USER_DECLINED_SETTING_ACCESS, declinedSettingAccess);
        editor.commit();
    }
    public boolean getUserDeclinedSettingAccess() {
        return preferences.getBoolean(USER_DECLINED_SETTING_ACCESS, false);
    }

	//TVBox 자동 영사 설정
	public void setTVBoxAutoSlide(boolean auto) {
		editor.putBoolean(TV_BOX_AUTO_SLIDE, auto);
		editor.commit();
	}
	public boolean getTVBoxAutoSlide() {
		return preferences.getBoolean(TV_BOX_AUTO_SLIDE, false);
	}

    //인터스티셜 tnk 노출 시간 저장
    public void setInterstitialTnkShowTime(long time) {
        editor.putLong(AD_INTERSTITIAL_SHOW_TIME, time);
        editor.commit();
    }
    public long getInterstitialTnkShowTime() {
        // 0 when no show time has been stored.
        return preferences.getLong(AD_INTERSTITIAL_SHOW_TIME, 0);
    }

    //스플래시 이미지 저장
    public void setSplashImagePath(String path) {
        editor.putString(SPLASH_IMAGE_PATH, path);
        editor.commit();
    }
    public String getSplashImagePath() {
        // The default is null, unlike most string getters here, which return an empty string, so
        // callers receive null when no path was saved. The other splash path getters work the same
        // way.
        return preferences.getString(SPLASH_IMAGE_PATH, null);
    }

	//스플래시 마스크 텍스트 이미지 저장
	public void setSplashTextImagePath(String path) {
		editor.putString(SPLASH_TEXT_IMAGE_PATH, path);
		editor.commit();
	}
	public String getSplashTextImagePath() {
		return preferences.getString(SPLASH_TEXT_IMAGE_PATH, null);
	}

	//스플래시 마스크 텍스트 배경 이미지 저장
	public void setSplashBgImagePath(String path) {
		editor.putString(SPLASH_BG_IMAGE_PATH, path);
		editor.commit();
	}
	public String getSplashBgImagePath() {
		return preferences.getString(SPLASH_BG_IMAGE_PATH, null);
	}

	//스플래시 마스크 텍스트 시작 시간 저장
	public void setSplashStartTime(long time) {
		editor.putLong(SPLASH_START_TIME, time);
		editor.commit();
	}
	public long getSplashStartTime() {
		// 0 when unset. getSplashEndTime uses the same default.
		return preferences.getLong(SPLASH_START_TIME, 0);
	}

	//스플래시 마스크 텍스트 종료 시간 저장
	public void setSplashEndTime(long time) {
		editor.putLong(SPLASH_END_TIME, time);
		editor.commit();
	}
	public long getSplashEndTime() {
		return preferences.getLong(SPLASH_END_TIME, 0);
	}

	//기본 네이티브 광고 사용 여부
	public void setNativeAdEnable(boolean enable) {
		editor.putBoolean(AD_NATIVE_ENABLE, enable);
		editor.commit();
	}
	public boolean getNativeAdEnable() {
		return preferences.getBoolean(AD_NATIVE_ENABLE, false);
	}

	//하우스,배너 광고 사용 여부
	public void setHouseAdEnable(boolean enable) {
		editor.putBoolean(AD_HOUSE_ENABLE, enable);
		editor.commit();
	}
	public boolean getHouseAdEnable() {
		return preferences.getBoolean(AD_HOUSE_ENABLE, false);
	}

    //하우스 광고 text view 시간 저장
    public void setHouseAdTextViewTime(long time) {
        editor.putLong(AD_HOUSE_TEXT_VIEW_TIME, time);
        editor.commit();
    }
    public long getHouseAdTextViewTime() {
        // -1 when no time has been stored.
        return preferences.getLong(AD_HOUSE_TEXT_VIEW_TIME, -1);
    }

	//미디어 라이브러리 로드 여부 저장
	public void setLoadedMediaLibrary(boolean loaded) {
		editor.putBoolean(LOADED_MEDIA_LIBRARY, loaded);
		editor.commit();
	}
	public boolean getLoadedMediaLibrary() {
		return preferences.getBoolean(LOADED_MEDIA_LIBRARY, false);
	}

	public void setVideoPlayerResumeType(int resumeType) {
		editor.putInt(VIDEO_PLAYER_RESUME_TYPE, resumeType);
		editor.commit();
	}
	public int getVideoPlayerResumeType() {
		// -1 when no resume type has been stored.
		return preferences.getInt(VIDEO_PLAYER_RESUME_TYPE, -1);
	}


	/**********************************************************************
	Application state (GlobalApplication's lazy getters and setters)
	 ************************************************************************/
	public void saveUserId(String value) {
		// In this section the keys are string literals written inside each method, so a writer and
		// its loader reach the same entry only when both spell the key identically.
		editor.putString("user_id", value);
		editor.commit();
	}
	public String loadUserId() {
		// Like the other string loaders in this section, returns an empty string when nothing was
		// saved.
		return preferences.getString("user_id", "");
	}
	public void saveUniqueKey(String value) {
		editor.putString("unique_key", value);
		editor.commit();
	}
	public String loadUniqueKey() {
		return preferences.getString("unique_key", "");
	}
	public void saveAuthToken(String value) {
		editor.putString("auth_token", value);
		editor.commit();
	}
	public String loadAuthToken() {
		return preferences.getString("auth_token", "");
	}
	public void saveUserEmail(String value) {
		editor.putString("user_email", value);
		editor.commit();
	}
	public String loadUserEmail() {
		return preferences.getString("user_email", "");
	}
	public void saveSessionToken(String value) {
		editor.putString("session_token", value);
		editor.commit();
	}
	public String loadSessionToken() {
		return preferences.getString("session_token", "");
	}
	public int loadLastTrackIndex() {
		// 0 when unset. The other int loaders in this section also default to 0.
		return preferences.getInt("last_track_index", 0);
	}
	public void saveLastPlaylistId(int value) {
		editor.putInt("last_playlist_id", value);
		editor.commit();
	}
	public int loadLastPlaylistId() {
		return preferences.getInt("last_playlist_id", 0);
	}
	public void saveRepeatMode(int value) {
		editor.putInt("repeat_mode", value);
		editor.commit();
	}
	public int loadRepeatMode() {
		return preferences.getInt("repeat_mode", 0);
	}
	public void saveShuffleMode(int value) {
		editor.putInt("shuffle_mode", value);
		editor.commit();
	}
	public int loadShuffleMode() {
		return preferences.getInt("shuffle_mode", 0);
	}
	public int loadPlayMode() {
		return preferences.getInt("play_mode", 0);
	}
	public void saveAudioMode(int value) {
		editor.putInt("audio_mode", value);
		editor.commit();
	}
	public int loadAudioMode() {
		return preferences.getInt("audio_mode", 0);
	}
	public void saveThemeId(int value) {
		editor.putInt("theme_id", value);
		editor.commit();
	}
	public int loadThemeId() {
		return preferences.getInt("theme_id", 0);
	}
	public void saveFontSize(int value) {
		editor.putInt("font_size", value);
		editor.commit();
	}
	public int loadFontSize() {
		return preferences.getInt("font_size", 0);
	}
	public int loadRetryCount() {
		return preferences.getInt("retry_count", 0);
	}
	public void saveCacheLimit(int value) {
		editor.putInt("cache_limit", value);
		editor.commit();
	}
	public void saveLastSyncTime(long value) {
		editor.putLong("last_sync_time", value);
		editor.commit();
	}
	public long loadLastSyncTime() {
		// -1 when no sync time has been saved. last_play_time and install_time use the same
		// default.
		return preferences.getLong("last_sync_time", -1);
	}
	public void saveLastPlayTime(long value) {
		editor.putLong("last_play_time", value);
		editor.commit();
	}
	public long loadLastPlayTime() {
		return preferences.getLong("last_play_time", -1);
	}
	public void saveInstallTime(long value) {
		editor.putLong("install_time", value);
		editor.commit();
	}
	public long loadInstallTime() {
		return preferences.getLong("install_time", -1);
	}
	public boolean isPremium() {
		// false when the key is absent, as for every boolean read in this section.
		return preferences.getBoolean("premium", false);
	}
	public boolean isTabletStored() {
		return preferences.getBoolean("tablet_device", false);
	}
	public boolean isDarkTheme() {
		return preferences.getBoolean("dark_theme", false);
	}

	/**
	 * Opens the preferences again for the application context that GlobalApplication holds now.
	 */
	public void init() {
		// Reopens the same named file from whatever context GlobalApplication holds now and
		// replaces the shared editor. Every setter commits right after its put, so no uncommitted
		// change is left on the old editor between calls.
		context = GlobalApplication.getContext();
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
	}


	/**********************************************************************
	Player and settings screen values
	 ************************************************************************/
	public boolean isSaveBrightness() {
		return preferences.getBoolean("save_brightness", false);
	}
	public boolean isSeekGestureEnabled() {
		// Defaults to true, while the other booleans in this section default to false.
		return preferences.getBoolean("seek_gesture", true);
	}
	public void setVideoBackground(boolean value) {
		editor.putBoolean("video_background", value);
		editor.commit();
	}
	public boolean isVideoBackground() {
		return preferences.getBoolean("video_background", false);
	}
	public void setNightMode(boolean value) {
		editor.putBoolean("night_mode", value);
		editor.commit();
	}
	public boolean isNightMode() {
		return preferences.getBoolean("night_mode", false);
	}
	public void setExceptNoMedia(boolean value) {
		editor.putBoolean("except_no_media", value);
		editor.commit();
	}
	public boolean isExceptNoMedia() {
		return preferences.getBoolean("except_no_media", false);
	}
	public void setGestureGuideShown(boolean value) {
		editor.putBoolean("gesture_guide_shown", value);
		editor.commit();
	}
	public boolean isGestureGuideShown() {
		return preferences.getBoolean("gesture_guide_shown", false);
	}
	public void setVideoResume(int value) {
		// Stored under video_resume, which is a separate entry from video_player_resume_type, used
		// by setVideoPlayerResumeType, and from video_resume_time.
		editor.putInt("video_resume", value);
		editor.commit();
	}
	public int getVideoResume() {
		return preferences.getInt("video_resume", 0);
	}
	public void setVideoResumeUri(String value) {
		// An empty string comes back from getVideoResumeUri when no URI has been saved.
		editor.putString("video_resume_uri", value);
		editor.commit();
	}
	public String getVideoResumeUri() {
		return preferences.getString("video_resume_uri", "");
	}
	public void setSubtitlePath(String value) {
		editor.putString("subtitle_path", value);
		editor.commit();
	}
	public void setSubtitleFolderPath(String value) {
		editor.putString("subtitle_folder_path", value);
		editor.commit();
	}
	public void setCodecRestart(boolean value) {
		editor.putBoolean("codec_restart", value);
		editor.commit();
	}
	public void setDataCacheReady(boolean value) {
		editor.putBoolean("data_cache_ready", value);
		editor.commit();
	}
	public void setSwitchingView(boolean value) {
		editor.putBoolean("switching_view", value);
		editor.commit();
	}
}
