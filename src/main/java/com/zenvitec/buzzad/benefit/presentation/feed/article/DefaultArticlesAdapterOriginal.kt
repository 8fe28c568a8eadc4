/*
 * Creates and fills feed article rows from the bz_view_feed_article layout, with an icon beside
 * the channel name. The holder is created once and bound many times. On each bind the row shows
 * the title, media, relative timestamp, channel name and an icon, then passes the NativeArticle to
 * the view. The icon comes from the channel when one exists and from the article otherwise.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.zenvitec.imageloader.ImageLoader

class DefaultArticlesAdapterOriginal : DefaultArticlesAdapter.ArticlesAdapterDesign {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticlesAdapter.ArticleViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The cast expects the layout root to be a NativeArticleView. attachToRoot false leaves
        // adding it to the parent to the caller.
        val nativeArticleView = inflater.inflate(R.layout.bz_view_feed_article, parent, false) as NativeArticleView
        return ArticlesAdapter.ArticleViewHolder(nativeArticleView)
    }

    override fun onBindViewHolder(holder: ArticlesAdapter.ArticleViewHolder, nativeArticle: NativeArticle) {
        val article = nativeArticle.article
        val itemView = holder.itemView as NativeArticleView
        val textTitle = itemView.findViewById<TextView>(R.id.textTitle)
        val mediaView = itemView.findViewById<MediaView>(R.id.mediaView)
        val textTimeStamp = itemView.findViewById<TextView>(R.id.textTimestamp)
        val textChannel = itemView.findViewById<TextView>(R.id.textChannel)
        val imageIcon = itemView.findViewById<ImageView>(R.id.imageIcon)

        mediaView?.setCreative(article.creative)
        mediaView?.setVideoEventListener(object : VideoEventListener {
            override fun onVideoStarted() {}

            override fun onReplay() {}

            override fun onVideoEnded() {}

            override fun onResume() {}

            override fun onPause() {}

            override fun onLanding() {}

            // Playback events are ignored. A toast appears only when an error carries a message.
            override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
                errorMessage?.let {
                    Toast.makeText(mediaView.context, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
        textTitle?.text = article.title
        // Seconds are scaled to the milliseconds that DateUtils expects, so 120 becomes 120000 ms.
        textTimeStamp?.text = DateUtils.getRelativeTimeSpanString(article.createdAt * 1000).toString()

        // The channel text is set only inside this block, so it is written only when the layout
        // has an imageIcon.
        imageIcon?.let {
            // A new loader is created on every bind, using the icon view's context.
            val imageLoader: ImageLoader = BuzzImageLoader(it.context)
            val channel = article.channel
            if (channel != null) {
                textChannel?.text = channel.name
                imageLoader.displayImage(channel.iconUrl, it)
            } else {
                // Clearing the text stops a recycled row from showing the last channel. The
                // article's own icon then stands in for the channel icon.
                textChannel?.text = ""
                imageLoader.displayImage(article.iconUrl, it)
            }
        }

        itemView.setNativeArticle(nativeArticle)
        itemView.setClickableViews(setOf(itemView))
    }
}
