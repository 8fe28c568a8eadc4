/*
 * Robolectric tests of SettingActivity. Clicking each row toggles a value or picks one from a
 * dialog, and the test reads the values back through PreferenceUtil and GlobalApplication. It then
 * checks that a fresh screen shows them again, that engine settings reach CoreInstance and
 * PlaybackService, and that clearing the data cache deletes a file. start() builds the screen and
 * idles it. choose() opens a row's dialog, walks its adapter to the OptionItem whose itemValue
 * matches, and clicks that row. The night-mode test checks that toggling schedules an alarm that
 * restarts the app through SplashActivity, and that the screen finishes.
 */
package com.weltabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.weltabex.Constants;
import com.weltabex.GlobalApplication;
import com.weltabex.R;
import com.weltabex.core.CoreInstance;
import com.weltabex.model.OptionItem;
import com.weltabex.service.PlaybackService;
import com.weltabex.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachSettingIsStoredShownAgainAndTheEngineOnesReachThePlaybackService() throws Exception {
        // A real service is created and its binder is registered for PlaybackService's component,
        // so any bindService call made by the screen connects to this instance.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        // The rate is set to 1.5 before the changes, so the later check for 1 shows that the
        // service reset its player.
        service.setRate(1.5f);
        SettingActivity screen = start();
        // Time stretching is compared with its starting value, because the test only toggles it
        // and does not assume a default.
        boolean stretch = PreferenceUtil.INSTANCE.getEnableTimeStretchingAudio();

        // A single click on each of these rows toggles its setting once.
        for (int row : new int[] { R.id.setting_gesture_sound, R.id.setting_gesture_brightness, R.id.setting_gesture_screen,
                R.id.setting_background_audio, R.id.setting_enable_time_stretching_audio }) {
            screen.findViewById(row).performClick();
        }
        choose(screen, R.id.setting_screen_orientation, "0");
        choose(screen, R.id.setting_text_list_view_mode, "1");
        choose(screen, R.id.setting_perform_chroma, "RV16");
        choose(screen, R.id.setting_hardware_acceleration, "1");
        choose(screen, R.id.setting_video_resume, "1");
        choose(screen, R.id.setting_text_encoding, "EUC-KR");
        choose(screen, R.id.setting_perform_deblocking, "4");

        PreferenceUtil p = PreferenceUtil.INSTANCE;
        // All values are joined into one string, so a single assertEquals shows every mismatch at
        // once. The part before the bar holds the toggles, and the part after it holds the chosen
        // values in the order they were picked.
        String stored = p.getGustureSound() + " " + p.getGustureBrightness() + " " + p.getGustureScreen() + " "
                + p.getEnableBackgroundAudio() + " " + (p.getEnableTimeStretchingAudio() != stretch) + " | " + p.getScreenOrientationValue() + " "
                + GlobalApplication.getDisplayViewModeType() + " " + p.getChromaFormat() + " " + p.getHardwareAcceleration() + " "
                + p.getVideoResume() + " " + p.getSubtitlesTextEncoding() + " " + p.getDeblocking();
        assertEquals("false false false true true | 0 1 RV16 1 1 EUC-KR 4", stored);

        // the engine is made again with the new deblocking, and the service lets its idle player go
        List<String> options = CoreInstance.get().getOptions();
        // The option list stores each value right after its flag, so the value sits at the flag's
        // index plus 1.
        assertEquals("4", options.get(options.indexOf("--avcodec-skiploopfilter") + 1));
        assertEquals(1f, service.getRate(), 0f);

        // A new screen reads the stored values back into its check boxes and labels.
        SettingActivity again = start();
        assertEquals(false, ((CheckBox) again.findViewById(R.id.checkbox_setting_gesture_sound)).isChecked());
        assertEquals(true, ((CheckBox) again.findViewById(R.id.checkbox_setting_background_audio)).isChecked());
        assertEquals(app.getString(R.string.screen_orientation_landscape), text(again, R.id.txt_setting_screen_orientation));
        assertEquals(app.getString(R.string.deblocking_all), text(again, R.id.txt_setting_perform_deblocking));

        // clearing the data cache deletes the database's copy and says so
        File raw = new File(again.getExternalFilesDir(null), Constants.DATABASE_RAW_NAME);
        // createNewFile returning true proves the file was absent before, so its absence
        // afterwards comes from the click.
        assertTrue(raw.createNewFile());
        again.findViewById(R.id.setting_clear_data_cache).performClick();
        assertFalse(raw.exists());
        assertEquals(app.getString(R.string.message_for_toast_datacache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeRestartsThroughTheSplash() {
        SettingActivity screen = start();
        // The starting mode is read first, so the test holds whichever mode is stored.
        boolean night = PreferenceUtil.INSTANCE.isNightMode();
        screen.findViewById(R.id.setting_daynight).performClick();

        assertEquals(!night, PreferenceUtil.INSTANCE.isNightMode());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent is unwrapped to the intent it would send.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(4, restart.getIntExtra("params_restart_service", 0));
        assertTrue(screen.isFinishing());
    }

    /**
     * setup() runs the lifecycle to resume, and idling runs anything it posted, before the caller
     * clicks rows.
     */
    private static SettingActivity start() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the row's choices and picks the one with the value. */
    private static void choose(SettingActivity screen, int row, String value) {
        screen.findViewById(row).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_list);
        int position = 0;
        // Stops at the first item whose itemValue equals the wanted value. If none matches,
        // getItem past the end throws and the test fails.
        while (!((OptionItem) list.getAdapter().getItem(position)).itemValue.equals(value)) {
            position++;
        }
        // Clicks a row view built by the adapter rather than going through the ListView, so only a
        // listener set on the row view itself handles the pick.
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
