package com.weltabex.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.weltabex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetProviderBlackTest {

    @Test
    public void thePlayButtonSendsPlayThenStop() {
        Context context = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(AppWidgetProviderBlack.class, R.layout.widget_controler);

        assertEquals(BaseWidgetProvider.ACTION_PLAY, tap(context, manager, id));
        assertEquals(BaseWidgetProvider.ACTION_STOP, tap(context, manager, id));
        assertEquals(false, BaseWidgetProvider.isPlaying(context));
    }

    /** Taps the widget's button, hands the broadcast it sends to the provider and returns its action. */
    private static String tap(Context context, AppWidgetManager manager, int id) {
        View widget = shadowOf(manager).getViewFor(id);
        ImageButton button = widget.findViewById(R.id.widget_play_stop);
        button.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        new AppWidgetProviderBlack().onReceive(context, intent);
        int icon = BaseWidgetProvider.isPlaying(context) ? R.drawable.btn_selector_stop : R.drawable.btn_selector_play;
        ImageButton redrawn = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_play_stop);
        assertEquals(icon, shadowOf(redrawn.getDrawable()).getCreatedFromResId());
        return intent.getAction();
    }
}
