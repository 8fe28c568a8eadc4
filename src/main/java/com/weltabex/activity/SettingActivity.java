/*
 * Settings screen that reads each stored player, gesture, list, subtitle, codec and cache option,
 * shows it as a label or check box, and writes the user's choice back. Check-box rows invert the
 * stored flag and then re-read it into the box. Picker rows open an AppDialog holding an
 * OptionListAdapter built from parallel name and value arrays, store the chosen value and redraw
 * the label. Deblocking, hardware acceleration, chroma and subtitle encoding then call
 * applySettingChange, which resets CoreInstance and asks a bound PlaybackService to reload. The
 * service is bound from onStart to onStop, and the night-mode and codec switches restart the app
 * through AlarmManager and SplashActivity.
 */
package com.weltabex.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltabex.Constants;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.adapter.OptionListAdapter;
import com.weltabex.core.CoreInstance;
import com.weltabex.core.AudioManager2;
import com.weltabex.database.MediaDatabase;
import com.weltabex.support.ActivityTracker;
import com.weltabex.support.CountryCodeCallback;
import com.weltabex.model.HttpResponse;
import com.weltabex.model.OptionItem;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.FileHelper;
import com.weltabex.utils.CodecUtil;
import com.weltabex.settings.Settings2;
import com.weltabex.utils.PreferenceUtil;
import com.weltabex.settings.TimeFormatter;
import com.weltabex.task.CodecCheckTask;
import com.weltabex.dialog.AppDialog;
import com.weltabex.ui.ToastHelper;
import com.weltabex.common.logging.AppLogger;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the service client's listener so the binding helper can hand over or clear the
 * PlaybackService. The three playback callbacks have empty bodies, and the connection is used only
 * to push setting changes.
 */
public class SettingActivity extends BaseActivity implements PlaybackService.Client.ServiceStateListener
{
    //////////////////
    // Variables
    /////////////////

    private final String logTag = "SettingActivity";

    // Static Variables
    public static Locale currentLocale;

    // Playback Service Variables
    private PlaybackService playbackService;							// 재생 서비스
    /**
     * Binding helper created together with the activity. onStart calls connect and onStop calls
     * disconnect, and the helper reports back through onConnected and onDisconnected, which set or
     * clear playbackService.
     */
    private PlaybackService.Client serviceConnection = new PlaybackService.Client(this, this);	// 재생 서비스 연결

    // Global Variables
    private AppDialog optionDialog = null;
    private ImageView backButton = null;						// 백버튼

    // UI Variables
    // Text
    private TextView screenOrientationText = null;				// 화면 방향
    /**
     * These labels are filled only by the refresh helpers and by showScreenOrientation. None of
     * them has a click listener of its own; clicks go to the matching row layouts below.
     */
    private TextView listViewModeText = null;					// 리스트 모드
    private TextView textEncodingText = null;					// 텍스트 코딩
    private TextView chromaText = null;							// 크로마 포맷
    private TextView deblockingText = null;						// 블록킹 현상 개선
    private TextView hardwareAccelerationText = null;			// 하드웨어 가속
    private TextView videoResumeText = null;					// 이어보기

    // Select Row
    private LinearLayout screenOrientationRow = null;			// 화면 방향
    /**
     * Each of these rows opens a picker dialog through its own listener field, attached in
     * onCreate.
     */
    private LinearLayout listViewModeRow = null;				// 리스트 모드
    private LinearLayout textEncodingRow = null;				// 텍스트 코딩
    private LinearLayout chromaRow = null;						// 크로마 포맷
    private LinearLayout deblockingRow = null;					// 블록킹 현상 개선
    private LinearLayout hardwareAccelerationRow = null;		// 하드웨어 가속
    private LinearLayout videoResumeRow = null;

    // CheckBox Layout
    private RelativeLayout gestureSoundLayout = null;			// 소리 조절
    /**
     * Clickable rows for the toggles and for cache clearing. For the toggles the whole layout
     * carries the listener, not the check box, and the handler stores the inverse of the box's
     * state. clearCacheLayout instead wipes the cached media data.
     */
    private RelativeLayout gestureBrightnessLayout = null;		// 밝기 조절
    private RelativeLayout gestureScreenLayout = null;			// 위치 이동
    private RelativeLayout externalCodecLayout = null;			// 외부 코덱
    private RelativeLayout backgroundAudioLayout = null;		// 백그라운드 오디오
    private RelativeLayout timeStretchingLayout = null;		// 부드러운 재생
    private RelativeLayout clearCacheLayout = null;				// 데이터 캐쉬 삭제

    // CheckBox
    private CheckBox gestureSoundCheckBox = null;				// 소리 조절
    /**
     * These boxes only mirror stored preferences. The gesture, background audio and time
     * stretching handlers treat isChecked() as the current value and store its inverse, so each
     * box must be kept in step with its preference by the matching refresh helper.
     */
    private CheckBox gestureBrightnessCheckBox = null;			// 밝기 조절
    private CheckBox gestureScreenCheckBox = null;				// 위치 이동
    private CheckBox externalCodecCheckBox = null;				// 외부 코덱
    private CheckBox backgroundAudioCheckBox = null;			// 백그라운드 오디오
    private CheckBox timeStretchingCheckBox = null;			// 부드러운 재생

    // AsyncTask
    private CodecCheckTask codecCheckTask = null;	// 외부 코덱 체크

    /**
     * Finds every view, attaches the listeners and then fills all labels and boxes with
     * refreshAllSettings. The view fields must be assigned before that last call, because the
     * refresh helpers use them; a missing field would only be logged and its label left blank.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // Replaces the default opening animation. The overridden finish() plays the matching
        // closing pair.
        this.overridePendingTransition(R.anim.enter_right_ro_left, R.anim.exit_scale);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is installed as the action bar only when the layout has one. Its built-in
        // title is hidden, and txt_actionbar_title is filled with the title string below instead.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        this.backButton = (ImageView) this.findViewById(R.id.btn_back);
        // Closes only this screen through the overridden finish(), so the exit animation also
        // plays for the back button.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                try
                {
                    finish();
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
            }
        });

        TextView titleText = (TextView) this.findViewById(R.id.txt_actionbar_title);
        titleText.setText(this.getResources().getString(R.string.preferences));

        TextView versionText = (TextView) this.findViewById(R.id.txt_setting_version);
        versionText.setText(GlobalApplication.getVersionName());

        // Screen Orientation
        this.screenOrientationRow = (LinearLayout) this.findViewById(R.id.setting_screen_orientation);
        this.screenOrientationRow.setOnClickListener(this.screenOrientationClickListener);
        this.screenOrientationText = (TextView) findViewById(R.id.txt_setting_screen_orientation);

        // List View Mode
        this.listViewModeText = (TextView) findViewById(R.id.txt_setting_list_view_mode);
        this.textEncodingText = (TextView) findViewById(R.id.txt_setting_text_encoding);
        this.chromaText = (TextView) findViewById(R.id.txt_setting_perform_chroma);
        this.deblockingText = (TextView) findViewById(R.id.txt_setting_perform_deblocking);
        this.hardwareAccelerationText = (TextView) findViewById(R.id.txt_setting_hardware_acceleration);
        this.videoResumeText = (TextView) findViewById(R.id.txt_setting_video_resume);

        // Gesture
        this.gestureSoundLayout = (RelativeLayout) this.findViewById(R.id.setting_gesture_sound);
        this.gestureBrightnessLayout = (RelativeLayout) this.findViewById(R.id.setting_gesture_brightness);
        this.gestureScreenLayout = (RelativeLayout) this.findViewById(R.id.setting_gesture_screen);
        // All three gesture rows share one listener, which tells them apart by view id.
        this.gestureSoundLayout.setOnClickListener(this.gestureClickListener);
        this.gestureBrightnessLayout.setOnClickListener(this.gestureClickListener);
        this.gestureScreenLayout.setOnClickListener(this.gestureClickListener);

        // Gesture > CheckBox
        this.gestureSoundCheckBox = (CheckBox) this.findViewById(R.id.checkbox_setting_gesture_sound);
        this.gestureBrightnessCheckBox = (CheckBox) this.findViewById(R.id.checkbox_setting_gesture_brightness);
        this.gestureScreenCheckBox = (CheckBox) this.findViewById(R.id.checkbox_setting_gesture_screen);

        // List View Mode
        this.listViewModeRow = (LinearLayout) this.findViewById(R.id.setting_text_list_view_mode);
        this.listViewModeRow.setOnClickListener(this.listViewModeClickListener);

        // Text Encoding
        this.textEncodingRow = (LinearLayout) this.findViewById(R.id.setting_text_encoding);
        this.textEncodingRow.setOnClickListener(this.textEncodingClickListener);

        // External Codec
        this.externalCodecLayout = (RelativeLayout) this.findViewById(R.id.setting_external_codec);
        this.externalCodecLayout.setOnClickListener(this.externalCodecClickListener);

        // Exception No Media
        View nomedia = this.findViewById(R.id.setting_nomedia);
        // Turning the no-media exception off happens at once. Turning it on first asks for
        // confirmation, and the stored flag changes only when the positive button is pressed.
        nomedia.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Read once per click and captured as final, because the confirmation callback
                    // below stores its inverse later.
                    final boolean exceptionNoMedia = PreferenceUtil.INSTANCE.isExceptNoMedia();
                    if (exceptionNoMedia)
                    {
                        PreferenceUtil.INSTANCE.setExceptNoMedia(!exceptionNoMedia);
                        ((CheckBox) findViewById(R.id.checkbox_setting_nomedia)).setChecked(PreferenceUtil.INSTANCE.isExceptNoMedia());
                    }
                    else
                    {
                        AppDialog dialog = new AppDialog(getActivity());
                        dialog.setTitle(R.string.dialog_info);
                        dialog.setMessage(R.string.nomedia_msg);

                        // Only the positive button writes the flag; the negative button just
                        // closes the dialog and leaves the setting as it was.
                        dialog.setPositiveButton(android.R.string.yes, new AppDialog.DialogButtonListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, View v)
                            {
                                try
                                {
                                    // A failing dismiss is swallowed so that the flag is still
                                    // written and the box still updated.
                                    dialog.dismiss();
                                }
                                catch (Exception e)
                                {
                                }

                                // This branch runs only when the flag was false, so true is stored
                                // here; the box then re-reads the value from storage rather than
                                // assuming it.
                                PreferenceUtil.INSTANCE.setExceptNoMedia(!exceptionNoMedia);
                                ((CheckBox) findViewById(R.id.checkbox_setting_nomedia)).setChecked(PreferenceUtil.INSTANCE.isExceptNoMedia());
                            }
                        });
                        dialog.setNegativeButton(android.R.string.cancel, new AppDialog.DialogButtonListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, View v) {
                                try
                                {
                                    dialog.dismiss();
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        });
                        dialog.setShowButtons(true);
                        dialog.show();
                    }
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
            }
        });

        // Sets the initial state of the no-media box. Any failure is ignored and leaves the box
        // unchanged.
        try
        {
            ((CheckBox) findViewById(R.id.checkbox_setting_nomedia)).setChecked(PreferenceUtil.INSTANCE.isExceptNoMedia());
        }
        catch (Exception e)
        {
        }

        // Night Mode
        View daynight = this.findViewById(R.id.setting_daynight);
        // Flips night mode and restarts the app. SplashActivity is scheduled through AlarmManager,
        // then ActivityCompat.finishAffinity closes this activity and those below it in the task
        // that share its affinity.
        daynight.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // 야간 모드
                    final boolean dayNightMode = PreferenceUtil.INSTANCE.isNightMode();

                    // The flag is stored and its box updated before the restart is scheduled. The
                    // restart steps below sit outside this try, so they run whether or not this
                    // block threw.
                    PreferenceUtil.INSTANCE.setNightMode(!dayNightMode);
                    ((CheckBox)findViewById(R.id.checkbox_daynight)).setChecked(PreferenceUtil.INSTANCE.isNightMode());
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }

                Intent i = new Intent(SettingActivity.this, SplashActivity.class);
                i.putExtra("params_restart_service", 4);
                // Uses the same target, extra and request code 123456 as showCodecChangedDialog,
                // so both restart paths build their PendingIntent the same way.
                PendingIntent mPendingIntent = PendingIntent.getActivity(SettingActivity.this, 123456, i , Intent.FLAG_ACTIVITY_NEW_TASK);
                AlarmManager mgr = (AlarmManager) SettingActivity.this.getSystemService(Context.ALARM_SERVICE);
                // RTC compares against System.currentTimeMillis and does not wake a sleeping
                // device; the alarm is due 100 ms from now.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                ActivityCompat.finishAffinity(SettingActivity.this);

                try
                {
                    // The event label ends with the value read back after the toggle. For example,
                    // switching night mode on sends nightmode_setting_true. Any failure is
                    // ignored.
                    GlobalApplication.getInstance().sendEventWithLabel("menu_click", "action_click", "nightmode_setting_"+PreferenceUtil.INSTANCE.isNightMode());
                }
                catch (Exception e)
                {
                }
            }
        });

        // Initial state of the night-mode box, read from the same preference the click handler
        // flips. Failures are ignored.
        try
        {
            ((CheckBox)findViewById(R.id.checkbox_daynight)).setChecked(PreferenceUtil.INSTANCE.isNightMode());
        }
        catch (Exception e)
        {
        }

        // Background Audio
        this.backgroundAudioLayout = (RelativeLayout) this.findViewById(R.id.setting_background_audio);
        // Background audio and time stretching each have their own listener. Their refresh helpers
        // also call applySettingChange, so these toggles reach the engine and a bound service.
        this.backgroundAudioLayout.setOnClickListener(this.backgroundAudioClickListener);

        this.timeStretchingLayout = (RelativeLayout) this.findViewById(R.id.setting_enable_time_stretching_audio);
        this.timeStretchingLayout.setOnClickListener(this.timeStretchingClickListener);

        // CheckBox
        this.backgroundAudioCheckBox = (CheckBox) this.findViewById(R.id.checkbox_setting_background_audio);
        this.timeStretchingCheckBox = (CheckBox) this.findViewById(R.id.checkbox_enable_time_stretching_audio);

        this.externalCodecCheckBox = (CheckBox) this.findViewById(R.id.checkbox_setting_external_codec);

        // Data Cache Clear
        this.clearCacheLayout = (RelativeLayout) this.findViewById(R.id.setting_clear_data_cache);
        // The chroma, deblocking, hardware acceleration and video resume rows each open a picker;
        // only the first three apply the change to the engine directly.
        this.clearCacheLayout.setOnClickListener(this.clearCacheClickListener);
        this.chromaRow = (LinearLayout) this.findViewById(R.id.setting_perform_chroma);
        this.chromaRow.setOnClickListener(this.chromaClickListener);
        this.deblockingRow = (LinearLayout) this.findViewById(R.id.setting_perform_deblocking);
        this.deblockingRow.setOnClickListener(this.deblockingClickListener);
        this.hardwareAccelerationRow = (LinearLayout) this.findViewById(R.id.setting_hardware_acceleration);
        this.hardwareAccelerationRow.setOnClickListener(this.hardwareAccelerationClickListener);
        this.videoResumeRow = (LinearLayout) this.findViewById(R.id.setting_video_resume);
        this.videoResumeRow.setOnClickListener(this.videoResumeClickListener);

        // The four footer links share linkClickListener, which picks the intent action and the
        // target string from the view id.
        RelativeLayout home = (RelativeLayout) this.findViewById(R.id.home);
        RelativeLayout notic = (RelativeLayout) this.findViewById(R.id.notic);
        RelativeLayout qna = (RelativeLayout) this.findViewById(R.id.qna);
        RelativeLayout email = (RelativeLayout) this.findViewById(R.id.email);

        home.setOnClickListener(linkClickListener);
        notic.setOnClickListener(linkClickListener);
        qna.setOnClickListener(linkClickListener);
        email.setOnClickListener(linkClickListener);

        // Must stay the last step, since it reads every view field assigned above.
        this.refreshAllSettings();
    }

    /**
     * The binding follows the visible lifetime: connect here and disconnect in onStop.
     * playbackService is therefore non-null only between onConnected and onDisconnected.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        this.serviceConnection.connect();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // super.onStop runs first and the service connection is released afterwards.
        this.serviceConnection.disconnect();
    }

    /**
     * Keeps the bound service so that refreshPlaybackService can forward setting changes to it.
     */
    @Override
    public void onConnected(PlaybackService service)
    {
        this.playbackService = service;
    }

    @Override
    public void onDisconnected()
    {
        // Cleared so that later setting changes skip the service instead of calling one that is no
        // longer bound.
        this.playbackService = null;
    }

    /**
     * These playback callbacks have empty bodies; the screen reacts only to connection changes.
     */
    public void onPlayerReady()
    {
    }

    public void onPlaybackError()
    {
    }

    public void onPlaybackStopped()
    {
    }

    // @brief 재생 서비스 갱신
    public void refreshPlaybackService()
    {
        // With no bound service the call does nothing. This is the case in onCreate and after
        // onStop.
        if ( this.playbackService != null )
        {
            this.playbackService.refreshSettings();
        }
    }

    /**
     * Also called after deblocking and hardware acceleration changes. refreshBackgroundAudioCheck
     * and refreshTimeStretchingCheck each call applySettingChange, so a full refresh triggers it
     * twice. In onCreate this runs before onStart connects the service, so only
     * CoreInstance.reset has an effect then.
     */
    private void refreshAllSettings()
    {
        // Orientation is read here and passed in, unlike the other helpers, which read their own
        // preference. The screen orientation picker uses the same method with the value it has
        // just stored.
        this.showScreenOrientation(PreferenceUtil.INSTANCE.getScreenOrientationValue());
        this.refreshGestureSettings();
        this.refreshListViewModeText();
        this.refreshTextEncodingText();
        this.refreshExternalCodecCheck();
        this.refreshChromaText();
        this.refreshDeblockingText();
        this.refreshBackgroundAudioCheck();
        this.refreshTimeStretchingCheck();
        this.refreshHardwareAccelerationText();
        this.refreshVideoResumeText();
    }

    /**
     * value is the stored screen orientation (what the players read), as written by the orientation
     * picker from screen_orientation_values. Any value outside the listed cases leaves the
     * previous text unchanged.
     */
    private void showScreenOrientation(int value)
    {
        // 화면 방향 값
        switch (value)
        {
            // Each case wraps setText in its own try, so a missing string resource is only logged
            // and the other cases are unaffected.
            case 100: // 화면 전환 잠금
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_start_lock));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 4: // 동영상 원본 화면 비율
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_video));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 0: // 가로 형태 잠금
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_landscape));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 1: // 세로 형태 잠금
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_portrait));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 8: // 역 가로 형태 잠금
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_reverse_landscape));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 9: // 역 세로 형태 잠금
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_reverse_portrait));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
            case 101: // 전체 방향(센서) 잠금 해제
                try
                {
                    this.screenOrientationText.setText(this.getString(R.string.screen_orientation_sensor));
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
                break;
        }
    }

    /**
     * Re-reads all three gesture flags into their boxes. The gesture listener calls the single
     * helpers instead, after changing one flag.
     */
    private void refreshGestureSettings()
    {
        try
        {
            this.refreshGestureSoundCheck();
            this.refreshGestureBrightnessCheck();
            this.refreshGestureScreenCheck();
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 사운드 제스쳐 CheckBox UI 갱신
    private void refreshGestureSoundCheck()
    {
        // Called after every sound-gesture toggle, so the box shows what was actually stored
        // rather than what was clicked.
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getGustureSound();
            this.gestureSoundCheckBox.setChecked(value);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 밝기 제스쳐 CheckBox UI 갱신
    private void refreshGestureBrightnessCheck()
    {
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getGustureBrightness();
            this.gestureBrightnessCheckBox.setChecked(value);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 영상 위치 제스쳐 CheckBox UI 갱신
    private void refreshGestureScreenCheck()
    {
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getGustureScreen();
            this.gestureScreenCheckBox.setChecked(value);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 백그라운드 오디오 재생 CheckBox UI 갱신
    private void refreshBackgroundAudioCheck()
    {
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getEnableBackgroundAudio();
            this.backgroundAudioCheckBox.setChecked(value);
            // Because a UI refresh calls applySettingChange, every refresh re-runs
            // CoreInstance.reset and pushes settings to a connected service, not only a
            // user toggle.
            this.applySettingChange();
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 부드러운 재생 CheckBox UI 갱신
    private void refreshTimeStretchingCheck()
    {
        // As in the background audio helper, the box is set before applySettingChange, so the UI
        // shows the stored state even if the reset throws and is logged.
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getEnableTimeStretchingAudio();
            this.timeStretchingCheckBox.setChecked(value);
            this.applySettingChange();
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief List View Mode TextView UI 갱신
    private void refreshListViewModeText()
    {
        // Values outside 0 to 2 fall to the default branch, which shares the list label with 0;
        // for example, a stored 7 shows the list label. The initial getString is overwritten by
        // every branch.
        try
        {
            // The mode is read through GlobalApplication, the same class the list-mode picker
            // writes to with setListViewMode.
            int listViewMode = GlobalApplication.getDisplayViewModeType();
            String listViewModeStr = getString(R.string.setting_list_view_mode_list);

            switch (listViewMode)
            {
                default:
                case 0:
                    listViewModeStr = getString(R.string.setting_list_view_mode_list);
                    break;

                case 1:
                    listViewModeStr = getString(R.string.setting_list_view_mode_grid);
                    break;

                case 2:
                    listViewModeStr = getString(R.string.setting_list_view_mode_directory);
                    break;
            }

            this.listViewModeText.setText(listViewModeStr);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 자막 인코딩 종류 TextView UI 갱신
    private void refreshTextEncodingText()
    {
        try
        {
            // Shown verbatim. The encoding picker stores the chosen entry of
            // subtitles_encoding_values as the subtitle encoding, so the label shows that value
            // string, not its display name.
            String value = GlobalApplication.getSubtitlesEncoding();
            this.textEncodingText.setText(value);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 외부 코덱 CheckBox UI 갱신
    private void refreshExternalCodecCheck()
    {
        // Only mirrors the stored flag and does not check that a codec file exists. It is called
        // from the toggle handler and again after CodecCheckTask returns result code 200.
        try
        {
            boolean value = PreferenceUtil.INSTANCE.getUseExternalCodec();

            AppLogger.INSTANCE.debug(logTag, "setEnableExternalCodecValue > value : " + value);

            this.externalCodecCheckBox.setChecked(value);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief CHROMA FORMAT UI 갱신
    private void refreshChromaText()
    {
        try
        {
            // StringUtils.equals accepts a null key, so an unknown or null format matches no
            // branch and the previous label stays. The indices assume chroma_formats lists its
            // labels in RV32, RV16, YV12 order; for example, RV16 shows chromaArray[1].
            String key = PreferenceUtil.INSTANCE.getChromaFormat();
            String[] chromaArray = getResources().getStringArray(R.array.chroma_formats);

            if (StringUtils.equals("RV32", key))
            {
                this.chromaText.setText(chromaArray[0]);
            }
            else if (StringUtils.equals("RV16", key))
            {
                this.chromaText.setText(chromaArray[1]); // 빠름(저사양)
            }
            else if (StringUtils.equals("YV12", key))
            {
                this.chromaText.setText(chromaArray[2]); // 원본색 유지
            }
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief DEBLOCKING UI 갱신
    private void refreshDeblockingText()
    {
        try
        {
            // -1 shows the automatic label. The value 2, or any other unlisted value, matches no
            // case and leaves the previous label unchanged.
            int value = PreferenceUtil.INSTANCE.getDeblocking();

            // 0(always), 1(nonref), 3(nonkey), 4(all)
            switch (value)
            {
                case -1: // 자동
                    this.deblockingText.setText(this.getString(R.string.automatic));
                    break;

                case 0:  // 항상 수행
                    this.deblockingText.setText(this.getString(R.string.deblocking_always));
                    break;

                case 1:  // 비참조형 프레임
                    this.deblockingText.setText(this.getString(R.string.deblocking_nonref));
                    break;

                case 3:  // 비 키 프레임
                    this.deblockingText.setText(this.getString(R.string.deblocking_nonkey));
                    break;

                case 4:  // 모든 프레임
                    this.deblockingText.setText(this.getString(R.string.deblocking_all));
                    break;
            }
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 하드웨어 가속 UI 갱신
    private void refreshHardwareAccelerationText()
    {
        try
        {
            // Unlike deblocking, unmatched values fall to default and show the automatic label;
            // for example, -1 and 5 both display automatic.
            int value = PreferenceUtil.INSTANCE.getHardwareAcceleration();

            switch (value)
            {
                case 0:    // 사용 안함
                    this.hardwareAccelerationText.setText(this.getString(R.string.hardware_acceleration_disabled));
                    break;

                case 1:   // 디코딩
                    this.hardwareAccelerationText.setText(this.getString(R.string.hardware_acceleration_decoding));
                    break;

                case 2:       // 전 과정
                    this.hardwareAccelerationText.setText(this.getString(R.string.hardware_acceleration_full));
                    break;

                default:   // 자동
                    this.hardwareAccelerationText.setText(this.getString(R.string.automatic));
                    break;
            }
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // @brief 이어 보기 UI 갱신
    private void refreshVideoResumeText()
    {
        try
        {
            // -1 and any unknown value both show the default label, so every stored value replaces
            // the text.
            int value = PreferenceUtil.INSTANCE.getVideoResume();

            switch (value)
            {
                case -1:             // 설정값 사용
                    this.videoResumeText.setText(this.getString(R.string.video_resume_default));
                    break;

                case 0:               // 처음부터 재생
                    this.videoResumeText.setText(this.getString(R.string.video_resume_start));
                    break;

                case 1:            // 이어서 재생
                    this.videoResumeText.setText(this.getString(R.string.video_resume_continue));
                    break;

                default:
                    this.videoResumeText.setText(this.getString(R.string.video_resume_default));
                    break;
            }
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }

    // Public Functions

    // @brief 설정 변경 항목 적용
    public void applySettingChange()
    {
        // The engine is made again with the new options before the service is told to reload. It
        // runs even when no service is connected.
        CoreInstance.reset();
        this.refreshPlaybackService();
    }

    /**
     * Overridden so that every close path, including the back button, plays the reverse of the
     * opening animation. overridePendingTransition is called right after super.finish() so it
     * applies to this exit.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.enter_scale, R.anim.exit_right_to_left);
    }

    /**
     * Starts CodecCheckTask and handles its result in the callback. A null response does nothing
     * and gives the user no feedback. Code 200 refreshes the box and opens the restart dialog with
     * restart set to true, so the codec flag is stored only when the user presses OK. Any other
     * code offers a help page in the browser.
     */
    public void checkExternalCodec()
    {
        this.codecCheckTask = new CodecCheckTask(SettingActivity.this, new CountryCodeCallback()
        {
            @Override
            public void onResponse(HttpResponse response)
            {
                if(response != null)
                {
                    try
                    {
                        int resultCode = response.getResultCode();

                        AppLogger.INSTANCE.debug(logTag, "resultCode : " + resultCode);

                        // Only 200 counts as found. For example, 404 or 500 both lead to the
                        // not-found dialog, and the stored flag stays false.
                        if (200 == resultCode) // external codec found
                        {
                            refreshExternalCodecCheck();
                            showCodecChangedDialog(true);
                        }
                        else
                        {
                            AppDialog dialogBuilder = new AppDialog(SettingActivity.this);
                            dialogBuilder.setTitle(getString(R.string.info));
                            dialogBuilder.setMessageText(String.format(getString(R.string.message_for_not_found_external_codec)));
                            dialogBuilder.setCancelable(true);
                            dialogBuilder.setHeaderVisible(true);
                            dialogBuilder.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
                                @Override
                                public void onClick(DialogInterface dialog, View v) {
                                    try
                                    {
                                        dialog.dismiss();
                                        // The browser is opened only after the dialog is
                                        // dismissed. If no app can handle the view intent,
                                        // startActivity throws, and the catch logs the exception.
                                        final Intent codecIntent = new Intent(Intent.ACTION_VIEW);
                                        codecIntent.setData(Uri.parse("http://m.forums.example/qna_list/?first_read=codec_notics_ko"));
                                        startActivity(codecIntent);
                                    }
                                    catch (Exception e)
                                    {
                                        AppLogger.INSTANCE.error(logTag, e);
                                    }
                                }
                            });
                            dialogBuilder.setNegativeButton(android.R.string.cancel, new AppDialog.DialogButtonListener() {
                                @Override
                                public void onClick(DialogInterface dialog, View v) {
                                    dialog.cancel();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                    catch (Exception e)
                    {
                        AppLogger.INSTANCE.error(logTag, e);
                    }
                }
            }
        }, true);

        // From API 11 the task runs on the shared thread pool instead of the serial default
        // executor. On older versions execute() is the only entry point. An empty String array
        // passes no parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.codecCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
            this.codecCheckTask.execute(new String[0]);
    }

    // Private Functions

    private void showOptionList(int title, BaseAdapter adapter)
    {
        // A new dialog replaces optionDialog on every call, so dismissOptionList reaches only the
        // most recently opened picker.
        this.optionDialog = new AppDialog(this);
        this.optionDialog.setHeaderVisible(true);
        this.optionDialog.setTitle(title);
        this.optionDialog.setAdapter(adapter);
        // Touches outside the dialog do not close the picker. The dismiss and cancel listeners
        // have empty bodies, so backing out stores nothing.
        this.optionDialog.setCanceledOnTouchOutside(false);
        this.optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.optionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });

        this.optionDialog.show();
    }

    /**
     * Does nothing when no picker has been opened or when the last one is already hidden.
     */
    private void dismissOptionList()
    {
        if ( this.optionDialog != null )
        {
            if (this.optionDialog.isShowing())
            {
                this.optionDialog.dismiss();
            }
        }
    }

    /**
     * Non-cancelable notice that the codec setting changed. Its only button always releases
     * GlobalApplication and restarts the app through the same AlarmManager and finishAffinity
     * steps as the night-mode switch.
     */
    private void showCodecChangedDialog(final boolean restart)
    {
        AppDialog dialogBuilder = new AppDialog(this);
        dialogBuilder.setTitle(getString(R.string.info));
        dialogBuilder.setMessageText(getString(R.string.message_for_changed_codec));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setHeaderVisible(true);
        dialogBuilder.setPositiveButton(android.R.string.ok, new AppDialog.DialogButtonListener() {
            @Override
            public void onClick(DialogInterface dialog, View v) {
                try
                {
                    dialog.dismiss();

                    // Only the path after a successful codec check passes true. The toggle path
                    // has already stored the new flag before opening this dialog.
                    if (restart)
                        PreferenceUtil.INSTANCE.setUseExternalCodec(true);

                    GlobalApplication.release();

                    Intent i = new Intent(SettingActivity.this, SplashActivity.class);
                    i.putExtra("params_restart_service", 4);
                    PendingIntent mPendingIntent = PendingIntent.getActivity(SettingActivity.this, 123456, i, Intent.FLAG_ACTIVITY_NEW_TASK);
                    AlarmManager mgr = (AlarmManager) SettingActivity.this.getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                    ActivityCompat.finishAffinity(SettingActivity.this);
                }
                catch (Exception e)
                {
                    AppLogger.INSTANCE.error(logTag, e);
                }
            }
        });
        dialogBuilder.show();
    }

    //////////////////
    // Button Listener
    ////////////////////

    private OnClickListener deblockingClickListener = new OnClickListener()
    {
        // Builds a five-entry picker. The names are written out in this order, and the values come
        // from deblocking_values at the same index, so that array must hold at least five entries
        // in the matching order.
        @Override
        public void onClick(View v)
        {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);

                String[] items = new String[] {
                        SettingActivity.this.getResources().getString(R.string.automatic),
                        SettingActivity.this.getResources().getString(R.string.deblocking_always),
                        SettingActivity.this.getResources().getString(R.string.deblocking_nonref),
                        SettingActivity.this.getResources().getString(R.string.deblocking_nonkey),
                        SettingActivity.this.getResources().getString(R.string.deblocking_all) };

                String[] itemValues = SettingActivity.this.getResources().getStringArray(R.array.deblocking_values);

                // The stored deblocking int decides which row starts checked.
                int value = PreferenceUtil.INSTANCE.getDeblocking();

                for (int i=0; i<items.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = items[i];
                    item.itemValue = itemValues[i];

                    // Each value string is parsed with TimeFormatter.toInteger and compared with
                    // the stored int. If no value matches, no row starts checked.
                    int iv = TimeFormatter.toInteger(item.itemValue).intValue();

                    if ( value == iv )
                        item.item_state_checked = true;

                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener(new OptionListAdapter.OnItemCheckedListener()
                {
                    @Override
                    public void onItemChecked(View v, OptionItem item)
                    {
                        int value = TimeFormatter.toInteger(item.itemValue).intValue();
                        PreferenceUtil.INSTANCE.setDeblocking(value);

                        // applySettingChange here is followed by two more calls from the audio
                        // helpers inside refreshAllSettings, so one choice resets the engine three
                        // times.
                        applySettingChange();

                        refreshAllSettings();

                        dismissOptionList();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.deblocking, listViewAdapter);

            }
            catch(Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    /**
     * Names and values are read from two resource arrays by the same index, so both arrays must
     * have the same length and order.
     */
    private OnClickListener hardwareAccelerationClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);
                String[] items = getResources().getStringArray(R.array.hardware_acceleration_list);
                String[] itemValues = getResources().getStringArray(R.array.hardware_acceleration_values);
                int value = PreferenceUtil.INSTANCE.getHardwareAcceleration();

                for (int i = 0; i < items.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = items[i];
                    item.itemValue = itemValues[i];

                    // Integer.parseInt throws on a non-numeric entry. The outer catch then logs it
                    // and the picker is not shown.
                    if (value == Integer.parseInt(item.itemValue))
                    item.item_state_checked = true;
                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener(new OptionListAdapter.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(View v, OptionItem item)
                    {
                        try
                        {
                            int value = Integer.parseInt(item.itemValue);
                            PreferenceUtil.INSTANCE.setHardwareAcceleration(value);
                            // Same apply-and-refresh order as the deblocking picker. An exception
                            // in any step skips dismissOptionList, so the dialog stays open while
                            // the value may already be stored.
                            applySettingChange();
                            refreshAllSettings();
                            dismissOptionList();
                        }
                        catch (Exception e)
                        {
                            AppLogger.INSTANCE.error(logTag, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.hardware_acceleration, listViewAdapter);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    /**
     * Stores the resume mode without calling applySettingChange. The refreshAllSettings call after
     * the choice still resets the engine and updates a bound service through its audio helpers.
     */
    private OnClickListener videoResumeClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);
                String[] items = getResources().getStringArray(R.array.video_resume_list);
                String[] itemValues = getResources().getStringArray(R.array.video_resume_values);
                int value = PreferenceUtil.INSTANCE.getVideoResume();

                for (int i = 0; i < items.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = items[i];
                    item.itemValue = itemValues[i];

                    if (value == Integer.parseInt(item.itemValue))
                        item.item_state_checked = true;
                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener(new OptionListAdapter.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(View v, OptionItem item)
                    {
                        try
                        {
                            int value = Integer.parseInt(item.itemValue);
                            PreferenceUtil.INSTANCE.setVideoResume(value);

                            // Redraws every label, although only the resume label changed.
                            refreshAllSettings();

                            dismissOptionList();
                        }
                        catch (Exception e)
                        {
                            AppLogger.INSTANCE.error(logTag, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.player_repeat_loop, listViewAdapter);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    /**
     * Item names come from one string split on newline characters and are paired by index with
     * chroma_formats_values. The summary must have no more lines than the values array has
     * entries, or the lookup throws and the picker is not shown.
     */
    private OnClickListener chromaClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);

            // For example, a summary with three lines yields three rows, matched to the first
            // three entries of chroma_formats_values.
            String[] items = SettingActivity.this.getResources().getString(R.string.chroma_format_summary).split("\n");
            String[] itemValues = SettingActivity.this.getResources().getStringArray(R.array.chroma_formats_values);

            String key = PreferenceUtil.INSTANCE.getChromaFormat();

            for (int i=0; i<items.length; i++)
            {
                OptionItem item = new OptionItem();
                item.itemName = items[i];
                item.itemValue = itemValues[i];

                if (key.equals(item.itemValue))
                    item.item_state_checked = true;

                listViewAdapter.addItem(item);
            }

            listViewAdapter.setOnItemCheckedListener( new OptionListAdapter.OnItemCheckedListener()
            {
                @Override
                public void onItemChecked(View v, OptionItem item)
                {
                    try
                    {
                        PreferenceUtil.INSTANCE.setChromaFormat(item.itemValue);

                        applySettingChange();

                        // Only the chroma label is redrawn, so applySettingChange runs just once
                        // for this picker, unlike the deblocking and hardware acceleration
                        // pickers.
                        refreshChromaText();

                        dismissOptionList();
                    }
                    catch (Exception e)
                    {
                        AppLogger.INSTANCE.error(logTag, e);
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            showOptionList(R.string.chroma_format, listViewAdapter);
        }
        catch (Exception e)
        {
            AppLogger.INSTANCE.error(logTag, e);
        }
    }
    };

    /**
     * Empties the media table, marks the data cache as not ready, deletes the raw database file
     * under the app's external files directory, shows a toast and flags AudioManager2 for a
     * refresh. A failure at any step skips the steps after it, and the catch logs the exception.
     */
    private OnClickListener clearCacheClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                MediaDatabase.getInstance().clearMedia();

                PreferenceUtil.INSTANCE.setDataCacheReady(false);

                FileHelper.delete( new File( SettingActivity.this.getExternalFilesDir(null), Constants.DATABASE_RAW_NAME ), true );

                ToastHelper.show(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.message_for_toast_datacache_cleared), 0);

                AudioManager2.getInstance().setRefreshRequired(true);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    /**
     * Turning the codec off needs no check. Turning it on first looks for a local codec file whose
     * length CodecUtil accepts, and only if that fails does it run the HTTP check in
     * checkExternalCodec.
     */
    private OnClickListener externalCodecClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                boolean enable = PreferenceUtil.INSTANCE.getUseExternalCodec();

                if (enable)
                {
                    // !enable is false here. The flag is stored before the restart dialog, which
                    // gets restart false because nothing is left to store.
                    PreferenceUtil.INSTANCE.setUseExternalCodec(!enable);
                    SettingActivity.this.refreshExternalCodecCheck();
                    showCodecChangedDialog(false);
                }
                else
                {
                    File codecFile = Settings2.INSTANCE.getExternalCodecFile();

                    // The null and exists checks come first, so length() is read only from an
                    // existing file. CodecUtil then decides from that length alone.
                    if ((codecFile != null) && codecFile.exists() && CodecUtil.INSTANCE.isExistExternalCodec(codecFile.length()))
                    {
                        PreferenceUtil.INSTANCE.setUseExternalCodec(!enable);
                        SettingActivity.this.refreshExternalCodecCheck();
                        showCodecChangedDialog(false);
                    }
                    else
                        SettingActivity.this.checkExternalCodec();
                }
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    /**
     * Picker for the list display mode. The choice goes to GlobalApplication and ActivityTracker,
     * with no engine reset.
     */
    private OnClickListener listViewModeClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);

                String[] listViewModeText = SettingActivity.this.getResources().getStringArray(R.array.list_view_mode);
                String[] listViewModeValue = SettingActivity.this.getResources().getStringArray(R.array.list_view_mode_values);

                final int key = GlobalApplication.getDisplayViewModeType();

                for (int i=0; i<listViewModeText.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = listViewModeText[i];
                    item.itemValue = listViewModeValue[i];

                    // The starting row is chosen by position, not by value. For example, stored
                    // mode 2 checks the third entry, whatever list_view_mode_values holds at that
                    // index.
                    if ( key == i )
                        item.item_state_checked = true;

                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener( new OptionListAdapter.OnItemCheckedListener()
                {
                    @Override
                    public void onItemChecked(View v, OptionItem item)
                    {
                        try
                        {
                            // GlobalApplication and ActivityTracker receive the same int from
                            // item.getIntValue(). applySettingChange is not called, and only the
                            // list-mode label is redrawn.
                            GlobalApplication.setListViewMode(item.getIntValue());

                            AppLogger.INSTANCE.debug(logTag, "onItemChecked > item.itemValue : " + item.itemValue);

                            ActivityTracker.INSTANCE.onListViewModeChanged(item.getIntValue());

                            refreshListViewModeText();

                            dismissOptionList();
                        }
                        catch (Exception e)
                        {
                            AppLogger.INSTANCE.error(logTag, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.setting_list_view_mode, listViewAdapter);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    private OnClickListener textEncodingClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Names and values come from subtitles_encoding_list and
                // subtitles_encoding_values, paired by index.
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this, true);

                String[] items = SettingActivity.this.getResources().getStringArray(R.array.subtitles_encoding_list);
                String[] itemValues = SettingActivity.this.getResources().getStringArray(R.array.subtitles_encoding_values);

                String key = GlobalApplication.getSubtitlesEncoding();

                for (int i=0; i<items.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = items[i];
                    item.itemValue = itemValues[i];

                    // Matching uses the exact value string. If the stored encoding is not one of
                    // subtitles_encoding_values, no row starts checked.
                    if (key.equals(item.itemValue))
                        item.item_state_checked = true;

                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener( new OptionListAdapter.OnItemCheckedListener()
                {
                    @Override
                    public void onItemChecked(View v, OptionItem item) {
                        try
                        {
                            // Written through PreferenceUtil but read back through
                            // GlobalApplication.getSubtitlesEncoding. The label therefore shows
                            // whatever that getter returns after the store.
                            PreferenceUtil.INSTANCE.setSubtitlesTextEncoding(item.itemValue);

                            applySettingChange();

                            refreshTextEncodingText();

                            dismissOptionList();
                        }
                        catch (Exception e)
                        {
                            AppLogger.INSTANCE.error(logTag, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.subtitles_text_encoding, listViewAdapter);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    // 스크린 제스처
    private OnClickListener gestureClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Each case stores the inverse of its box's current state and then re-reads the
                // preference into that box. A click from any other id does nothing.
                switch (v.getId())
                {
                    // 소리
                    case R.id.setting_gesture_sound:
                        PreferenceUtil.INSTANCE.setGustureSound(!gestureSoundCheckBox.isChecked());
                        refreshGestureSoundCheck();
                        break;

                    // 밝기 조절
                    case R.id.setting_gesture_brightness:
                        PreferenceUtil.INSTANCE.setGustureBrightness(!gestureBrightnessCheckBox.isChecked());
                        refreshGestureBrightnessCheck();
                        break;

                    // 영상 위치 조절
                    case R.id.setting_gesture_screen:
                        PreferenceUtil.INSTANCE.setGustureScreen(!gestureScreenCheckBox.isChecked());
                        refreshGestureScreenCheck();
                        break;
                }
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    // 백그라운드 오디오
    private OnClickListener backgroundAudioClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // The switch has a single case. The refresh call also runs applySettingChange,
                // which is how this toggle reaches the engine and a bound service.
                switch (v.getId())
                {
                    // 백그라운드 오디오
                    case R.id.setting_background_audio:
                        PreferenceUtil.INSTANCE.setEnableBackgroundAudio(!backgroundAudioCheckBox.isChecked());
                        refreshBackgroundAudioCheck();
                        break;
                }
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    // 부드러운 재생
    private OnClickListener timeStretchingClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                // Same toggle pattern as background audio: refreshTimeStretchingCheck makes the
                // applySettingChange call after redrawing the box.
                switch (v.getId())
                {
                    case R.id.setting_enable_time_stretching_audio:
                        PreferenceUtil.INSTANCE.setEnableTimeStretchingAudio(!timeStretchingCheckBox.isChecked());
                        refreshTimeStretchingCheck();
                        break;
                }
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    // 화면 방향
    private OnClickListener screenOrientationClickListener = new OnClickListener()
    {
        // Builds the orientation picker from screen_orientation_list and
        // screen_orientation_values, paired by index.
        @Override
        public void onClick(View v) {
            try
            {
                OptionListAdapter listViewAdapter = new OptionListAdapter(SettingActivity.this);

                String[] items = SettingActivity.this.getResources().getStringArray(R.array.screen_orientation_list);
                String[] itemValues = SettingActivity.this.getResources().getStringArray(R.array.screen_orientation_values);

                int key = PreferenceUtil.INSTANCE.getScreenOrientationValue();

                for (int i = 0; i < items.length; i++)
                {
                    OptionItem item = new OptionItem();
                    item.itemName = items[i];
                    item.itemValue = itemValues[i];

                    // The stored int is turned into its decimal string and compared with each
                    // value entry. For example, 8 becomes "8", so an entry of "8" is checked and
                    // one of "08" is not.
                    if (StringUtils.equals(String.valueOf(key), item.itemValue))
                        item.item_state_checked = true;

                    listViewAdapter.addItem(item);
                }

                listViewAdapter.setOnItemCheckedListener(new OptionListAdapter.OnItemCheckedListener() {
                    @Override
                    public void onItemChecked(View v, OptionItem item)
                    {
                        try
                        {
                            // Integer.valueOf throws on a non-numeric entry. The catch logs it,
                            // nothing is stored and the dialog stays open.
                            int key = Integer.valueOf(item.itemValue);
                            PreferenceUtil.INSTANCE.setScreenOrientationValue(key);

                            showScreenOrientation(key);

                            dismissOptionList();
                        }
                        catch (Exception e)
                        {
                            AppLogger.INSTANCE.error(logTag, e);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showOptionList(R.string.screen_orientation, listViewAdapter);
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };

    // 하단 링크 클릭
    private OnClickListener linkClickListener = new OnClickListener()
    {
        // Opens one of the footer targets, chosen by the clicked view's id.
        @Override
        public void onClick(View v)
        {
            try
            {
                String action = "";
                String dataUrl = "";

                // The id picks both the action and the string resource. The three web rows use
                // ACTION_VIEW.
                final int id = v.getId();

                if ( id == R.id.home )
                {
                    action = Intent.ACTION_VIEW;
                    dataUrl = SettingActivity.this.getString(R.string.web_page_url);
                }
                else if ( id == R.id.notic )
                {
                    action = Intent.ACTION_VIEW;
                    dataUrl = SettingActivity.this.getString(R.string.web_page_notice_url);
                }
                else if ( id == R.id.qna )
                {
                    action = Intent.ACTION_VIEW;
                    dataUrl = SettingActivity.this.getString(R.string.web_page_qna_url);
                }
                else if ( id == R.id.email )
                {
                    // The email row uses ACTION_SENDTO with the support_email string parsed as its
                    // URI.
                    action = Intent.ACTION_SENDTO;
                    dataUrl = SettingActivity.this.getString(R.string.support_email);
                }

                // If no app handles the intent, startActivity throws ActivityNotFoundException,
                // and the catch below logs it.
                SettingActivity.this.startActivity( new Intent( action, Uri.parse(dataUrl) ) );
            }
            catch (Exception e)
            {
                AppLogger.INSTANCE.error(logTag, e);
            }
        }
    };
}
