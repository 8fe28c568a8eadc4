/*
 * Shows a splash screen with a reward point display and a "do not show today" control, then starts
 * a background SplashThread at the end of onCreate. onCreate binds the views, records the screen
 * size used later for touch hit testing, and stores the activity in SdkGlobals.splashActivity
 * before the thread starts. Tapping the control writes today's day to shared preferences and sets
 * todayDismissed. Touching a fully transparent part of the window closes the splash.
 */
package kr.co.cyvevia.sdk.offerwall.ui.activities;

import internal.offerwall.sdk.core.impl.common.log.AppLogger;
import internal.offerwall.sdk.core.impl.common.state.SdkGlobals;
import offerwall.internal.sdk.core.lib.ui.task.SplashThread;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.cyvevia.sdk.R;

public class PointClickSplashActivity extends AppCompatActivity {
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_total_available_reward_point_value)
    public TextView tvTotalAvailableRewardPointValue;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_total_available_reward_point_unit)
    public TextView tvTotalAvailableRewardPointUnit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tv_do_not_show_today)
    public TextView tvDoNotShowToday;

    public Unbinder unbinder;

    /**
     * Set to true only by saveTodayDate, after the preference is committed; nothing in this class
     * resets it.
     */
    public boolean todayDismissed = false;

    /**
     * Full display size in pixels, captured once in onCreate; onTouchEvent sizes its snapshot
     * bitmap from these two values.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Stores only the two-digit day of the month, e.g. "07", with no month or year. It needs
     * SdkGlobals.preferences and appContext to be set up before the first click.
     */
    private void saveTodayDate(View view)
    {
        SharedPreferences.Editor prefsPrivateEditor = SdkGlobals.preferences.edit();

        String sharedPropertyTodayDate = SdkGlobals.appContext.getResources().getString(R.string.str_property_today_date);
        long now = System.currentTimeMillis();
        Date date = new Date(now);

        SimpleDateFormat simpleDateFormat_day = new SimpleDateFormat("dd");
        prefsPrivateEditor.putString(sharedPropertyTodayDate, simpleDateFormat_day.format(date));
        // commit() writes synchronously, so the stored day is persisted before the flag is set.
        prefsPrivateEditor.commit();
        todayDismissed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_point_click_splash);

        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; the returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);

        // Get screen width and height
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Assigned before SplashThread starts, so the global already points at this activity when
        // the thread runs.
        SdkGlobals.splashActivity = this;

        setupListeners();

        new SplashThread(this).start();
    }

    public final void setupListeners()
    {
        tvDoNotShowToday.setOnClickListener(view -> saveTodayDate(view));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bound views once, since the binding throws if it is unbound a second time.
        if(unbinder != null) {
            unbinder.unbind();
            AppLogger.d("ButterKnife unbinded successfully.");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean consumed = false;

        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            int touchedX = (int) event.getX();
            int touchedY = (int) event.getY();

            // The whole window is drawn into an ARGB_8888 bitmap so that the alpha of the pixel
            // under the finger can be read; a new bitmap starts fully transparent, so areas with
            // no drawn content keep alpha 0.
            Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            getWindow().getDecorView().draw(new Canvas(bitmap));

            if(touchedX >= 0 && touchedY >= 0) {
                // Close the splash when a transparent pixel is touched
                int touchColor = bitmap.getPixel(touchedX, touchedY);
                int alpha = Color.alpha(touchColor);
                // Example: a touch at (120, 300) on a pixel of 0x00000000 gives alpha 0 and
                // finishes the activity; any non-zero alpha leaves it open, but the touch is still
                // consumed.
                if (alpha == 0) {
                    finish();
                }

                consumed = true;
            }
        }

        return consumed;
    }
}
