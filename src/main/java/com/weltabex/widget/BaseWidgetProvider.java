package com.weltabex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.weltabex.R;

/**
 * Home-screen player widget: one play/stop button. A tap sends ACTION_PLAY (while stopped) or
 * ACTION_STOP (while playing) to the provider, which keeps the state and redraws the button with the
 * subclass's icon.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_PLAY = "com.weltabex.widget.PLAY";
	public static final String ACTION_STOP = "com.weltabex.widget.STOP";

	private static final String PREFS = "widget_controler";
	private static final String KEY_PLAYING = "playing";

	protected abstract int getLayoutResId();

	protected abstract int getPlayPauseIcon(boolean isPlaying);

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		appWidgetManager.updateAppWidget(appWidgetIds, buildViews(context, isPlaying(context)));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action) || ACTION_STOP.equals(action)) {
			boolean playing = ACTION_PLAY.equals(action);
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PLAYING, playing).apply();
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, getClass())), buildViews(context, playing));
		}
	}

	public static boolean isPlaying(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PLAYING, false);
	}

	private RemoteViews buildViews(Context context, boolean playing) {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutResId());
		views.setImageViewResource(R.id.widget_play_stop, getPlayPauseIcon(playing));
		Intent intent = new Intent(context, getClass()).setAction(playing ? ACTION_STOP : ACTION_PLAY);
		views.setOnClickPendingIntent(R.id.widget_play_stop, PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return views;
	}
}
