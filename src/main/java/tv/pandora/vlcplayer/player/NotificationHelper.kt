/*
 * Builds the playback notification and its channel. createPlaybackNotification fills a
 * NotificationCompat builder with the title, artist and album text, the cover and four transport
 * actions whose intents go through MediaButtonReceiver. It adds a media style only when
 * AndroidDevices allows it, and returns the builder so the caller decides when to build and post
 * it. The channel id "<package>.playback" used here must match the one registered by
 * createNotificationChannels, which must run first on Android O and later.
 */
package tv.pandora.vlcplayer.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import org.videolan.libvlc.util.AndroidUtil
import tv.pandora.vlcplayer.R

object NotificationHelper {
    /**
     * Reused for the ticker text on each call and cleared at the start of each build.
     */
    private val sb = StringBuilder()

    /**
     * Joins the non-empty parts: artist "A" and album "B" give "A - B", only an album gives "B",
     * and neither gives an empty string.
     */
    private fun getMediaDescription(artist: String?, album: String?): String {
        val hasArtist = !TextUtils.isEmpty(artist)
        val hasAlbum = !TextUtils.isEmpty(album)
        if (!hasAlbum && !hasArtist) return ""
        val stringBuilder = StringBuilder(if (!hasArtist) "" else artist ?: "")
        if (hasArtist && hasAlbum) stringBuilder.append(" - ")
        if (hasAlbum) stringBuilder.append(album)
        return stringBuilder.toString()
    }

    fun createPlaybackNotification(
        ctx: Context,
        title: String?,
        artist: String?,
        album: String?,
        cover: Bitmap?,
        playing: Boolean,
        sessionToken: MediaSessionCompat.Token?,
        spi: PendingIntent?,
        progress: Int?,
    ): NotificationCompat.Builder {
        val intent = MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_STOP)
        val builder = NotificationCompat.Builder(ctx, "${ctx.applicationContext.packageName}.playback")

        sb.setLength(0)
        // A null title or artist becomes empty, so title "T" with no artist gives the ticker "T -
        // ".
        sb.append(title ?: "").append(" - ").append(artist ?: "")

        // Action order matters for the compact view below: Previous is 0, Play or Pause is 1, Next
        // is 2 and Stop is 3.
        builder
                .setSmallIcon(R.drawable.kmp_basic)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(title)
                .setContentText(getMediaDescription(artist = artist ?: "", album = album ?: ""))
                .setLargeIcon(cover)
                .setTicker(sb.toString()).setAutoCancel(!playing)
                .setOnlyAlertOnce(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setDeleteIntent(intent)
                .setColor(Color.BLACK)
                .addAction(NotificationCompat.Action(
                        R.drawable.ic_prev,
                        "Previous",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS),
                ))

        if (spi != null) builder.setContentIntent(spi)

        // Both branches send ACTION_PLAY_PAUSE; only the icon and label follow the current state.
        if (playing) {
            builder.addAction(NotificationCompat.Action(
                    R.drawable.ic_pause,
                    "Pause",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_PLAY_PAUSE),
            ))
        } else {
            builder.addAction(androidx.core.app.NotificationCompat.Action(
                    R.drawable.ic_play,
                    "Play",
                    MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_PLAY_PAUSE),
            ))
        }

        builder.addAction(NotificationCompat.Action(
                R.drawable.ic_next,
                "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(ctx, PlaybackStateCompat.ACTION_SKIP_TO_NEXT),
        ))

        // The stop intent also serves as the delete intent and the cancel button, so dismissing
        // the notification sends stop.
        builder.addAction(NotificationCompat.Action(R.drawable.ic_close, "Stop", intent))

        if (AndroidDevices.showMediaStyle) {
            val style = MediaStyle(); with(style) {
                // The collapsed view shows Previous, Play or Pause, and Next; Stop appears only
                // when expanded.
                setShowActionsInCompactView(0, 1, 2)
                setShowCancelButton(true)
                setCancelButtonIntent(intent)
            }

            // Ongoing is set only with the media style, so a playing notification cannot be swiped
            // away there.
            builder.setOngoing(playing)

            if (sessionToken != null) style.setMediaSession(sessionToken)

            builder.setStyle(style)
        }

        return builder
    }

    @RequiresApi(26)
    fun createNotificationChannels(appCtx: Context) {
        // Channels exist only from Android O; low importance keeps playback updates silent.
        if (!AndroidUtil.isOOrLater) return
        val channel = NotificationChannel("${appCtx.packageName}.playback", "Playback", NotificationManager.IMPORTANCE_LOW)
        channel.description = "Playback controls"
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        val notificationManager = appCtx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }
}
