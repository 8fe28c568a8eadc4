/*
 * The playing flag is kept in private shared preferences. onReceive writes it before redrawing,
 * and onUpdate and isPlaying read it, so a redraw from either path shows the same state.
 * buildViews derives both the icon and the tap's action from one flag, so the two always agree.
 */
package com.weltabex.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.weltabex.R;
import com.weltabex.common.IntentAction;
import com.weltabex.service.PlaybackService;
import com.weltabex.settings.DimenUtils;

/**
 * Home-screen player widget: one play/stop button. A tap starts PlaybackService with IntentAction.PLAY
 * (while stopped) or IntentAction.STOP (while playing); the service sends ACTION_PLAY or ACTION_STOP to
 * the provider when its player starts or stops playing, and the provider keeps the state and redraws
 * the button with the subclass's icon.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_PLAY = "com.weltabex.widget.PLAY";
	public static final String ACTION_STOP = "com.weltabex.widget.STOP";

	/**
	 * Every subclass reads and writes this same file and key, so all widget kinds share one flag.
	 */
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
		// Called first so the framework's update broadcasts still reach onUpdate.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action) || ACTION_STOP.equals(action)) {
			boolean playing = ACTION_PLAY.equals(action);
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PLAYING, playing).apply();
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// getClass() picks the concrete subclass, so only its widgets are redrawn, with its
			// layout.
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, getClass())), buildViews(context, playing));
		}
	}

	public static boolean isPlaying(Context context) {
		// False before any broadcast, so a new widget starts stopped and its tap sends PLAY.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PLAYING, false);
	}

	private RemoteViews buildViews(Context context, boolean playing) {
		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutResId());
		views.setImageViewResource(R.id.widget_play_stop, getPlayPauseIcon(playing));
		// The tap asks for the opposite of the shown state.
		Intent intent = new Intent(context, PlaybackService.class).setAction(playing ? IntentAction.STOP : IntentAction.PLAY);
		// With request code 0 and the same service, each redraw replaces the extras and action of
		// one PendingIntent rather than keeping the old one.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		// From Oreo on, the service is started as a foreground service, because background starts
		// are restricted there.
		views.setOnClickPendingIntent(R.id.widget_play_stop, DimenUtils.isAtLeastOreo()
				? PendingIntent.getForegroundService(context, 0, intent, flags) : PendingIntent.getService(context, 0, intent, flags));
		return views;
	}
}
