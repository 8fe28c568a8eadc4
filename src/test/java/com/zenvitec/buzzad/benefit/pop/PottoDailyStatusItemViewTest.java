/*
 * Sets each PottoDailyStatus variant on one PottoDailyStatusItemView and reads back the ball's
 * text and text color. It then toggles setEnabled to check the date label's color. The ball
 * TextView sits inside the pottoBall child, so it is found with two nested findViewById calls.
 */
package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import com.zenvitec.buzzad.benefit.pop.potto.PottoDailyStatusItemView;
import com.zenvitec.buzzad.benefit.pop.potto.PottoDailyStatusItemView.PottoDailyStatus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A day of the Potto week: its ball (drawn number, drawable today, missed) and its date. */
@RunWith(RobolectricTestRunner.class)
public class PottoDailyStatusItemViewTest {

    @Test
    public void eachDayStatusShowsItsBallAndADisabledDayIsDimmed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PottoDailyStatusItemView day = new PottoDailyStatusItemView(activity);
        TextView ball = day.findViewById(R.id.pottoBall).findViewById(R.id.textView);
        TextView date = day.findViewById(R.id.todayDate);

        day.setDailyStatus(new PottoDailyStatus.Drawn("7"));
        assertEquals("7", ball.getText().toString());
        // A drawn number uses the dark text color, while the disabled status further down switches
        // the ball to the light gray color.
        assertEquals(activity.getColor(R.color.bzv_black_087), ball.getCurrentTextColor());
        // Drawable is a singleton with no text of its own, and the view shows "!" for it.
        day.setDailyStatus(PottoDailyStatus.Drawable.INSTANCE);
        assertEquals("!", ball.getText().toString());
        day.setDailyStatus(new PottoDailyStatus.Disabled("?"));
        assertEquals("?", ball.getText().toString());
        assertEquals(activity.getColor(R.color.bzv_gray_light), ball.getCurrentTextColor());

        day.setDate("Mon");
        // Disabling keeps the date text and only changes its color: dark gray when disabled, and
        // back to the dark text color when enabled.
        day.setEnabled(false);
        assertEquals("Mon", date.getText().toString());
        assertEquals(activity.getColor(R.color.bzv_gray_dark), date.getCurrentTextColor());
        day.setEnabled(true);
        assertEquals(activity.getColor(R.color.bzv_black_087), date.getCurrentTextColor());
    }
}
