/*
 * Forwards widget lifecycle changes as broadcasts and redraws the widgets from the broadcasts it
 * gets back. onEnabled, onDisabled and onUpdate each send one ACTION_WIDGET_* broadcast, limited
 * by setPackage to this app. onReceive turns the UPDATE, UPDATE_COVER and UPDATE_POSITION
 * broadcasts into a RemoteViews update for the widgets of the receiving class. Any other action
 * goes to AppWidgetProvider, which routes the system's widget broadcasts to the three lifecycle
 * methods.
 */
package tv.pandora.vlcplayer.player

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import tv.pandora.vlcplayer.R

/**
 * The playback widget: tells PlaybackService when widgets are placed or removed, and shows the
 * title, artist, play state, cover and position the service broadcasts to it.
 */
open class VideoWidgetProvider : AppWidgetProvider() {
    override fun onEnabled(context: Context) = context.sendBroadcast(Intent(ACTION_WIDGET_ENABLED).setPackage(context.packageName))

    override fun onDisabled(context: Context) = context.sendBroadcast(Intent(ACTION_WIDGET_DISABLED).setPackage(context.packageName))

    override fun onUpdate(context: Context, manager: AppWidgetManager, appWidgetIds: IntArray) {
        // Nothing is drawn here; the widget's contents come only from the update broadcasts
        // handled in onReceive.
        context.sendBroadcast(Intent(ACTION_WIDGET_INIT).setPackage(context.packageName))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A fresh RemoteViews holds only the fields set in the branch below, and
        // partiallyUpdateAppWidget applies just those, so views this broadcast doesn't touch keep
        // what an earlier update set.
        val views = RemoteViews(context.packageName, R.layout.widget_vlcplayer)
        when (intent.action) {
            ACTION_WIDGET_UPDATE -> {
                views.setTextViewText(R.id.widget_vlcplayer_title, intent.getStringExtra("title"))
                views.setTextViewText(R.id.widget_vlcplayer_artist, intent.getStringExtra("artist"))
                views.setImageViewResource(R.id.widget_vlcplayer_play,
                    if (intent.getBooleanExtra("isPlaying", false)) R.drawable.ic_pause else R.drawable.ic_play)
            }
            ACTION_WIDGET_UPDATE_COVER -> {
                // readCoverBitmap samples the image down to about 256 pixels wide; a missing extra
                // or an unreadable file falls back to the default audio thumbnail.
                val cover = intent.getStringExtra("artworkMrl")?.let { readCoverBitmap(it, 256) }
                if (cover != null) views.setImageViewBitmap(R.id.widget_vlcplayer_cover, cover)
                else views.setImageViewResource(R.id.widget_vlcplayer_cover, R.drawable.default_thumbnail_audio)
            }
            // position is a fraction of the media's length: 0.42 gives 42 on the 0 to 100 bar, and
            // toInt truncates, so 0.999 shows 99.
            ACTION_WIDGET_UPDATE_POSITION -> views.setProgressBar(R.id.widget_vlcplayer_progress, 100,
                (intent.getFloatExtra("position", 0f) * 100).toInt(), false)
            else -> return super.onReceive(context, intent)
        }
        // ComponentName is built from javaClass, so a VideoWidgetProviderBlack instance updates
        // only the black widgets and the base class only its own.
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(
            AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, javaClass)), views)
    }

    companion object {
        const val ACTION_WIDGET_INIT = "tv.pandora.vlcplayer.widget.INIT"
        const val ACTION_WIDGET_ENABLED = "tv.pandora.vlcplayer.widget.ENABLED"
        const val ACTION_WIDGET_DISABLED = "tv.pandora.vlcplayer.widget.DISABLED"
        const val ACTION_WIDGET_UPDATE = "tv.pandora.vlcplayer.widget.UPDATE"
        const val ACTION_WIDGET_UPDATE_COVER = "tv.pandora.vlcplayer.widget.UPDATE_COVER"
        const val ACTION_WIDGET_UPDATE_POSITION = "tv.pandora.vlcplayer.widget.UPDATE_POSITION"
    }
}

/** The black-themed widget that PlaybackService addresses its widget broadcasts to. */
class VideoWidgetProviderBlack : VideoWidgetProvider()
