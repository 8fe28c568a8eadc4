/*
 * Creates and fills feed article rows from the bz_view_feed_article_new layout, as one
 * ArticlesAdapterDesign. onCreateViewHolder inflates a NativeArticleView for each holder and gives
 * its timestamp label a rounded background once. onBindViewHolder runs again on every recycled
 * holder, so it overwrites the title, media, timestamp and channel each time before passing the
 * NativeArticle to the view.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleView
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

class DefaultArticlesAdapterNew : DefaultArticlesAdapter.ArticlesAdapterDesign {


    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ArticlesAdapter.ArticleViewHolder {
        val inflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the row is measured against the parent's layout params but not
        // added to it. The cast expects the layout's root to be a NativeArticleView.
        val nativeArticleView = inflater.inflate(
            R.layout.bz_view_feed_article_new,
            parent,
            false
        ) as NativeArticleView
        // 타임스탬프의 둥근모서리를 주기 위해
        nativeArticleView.findViewById<TextView>(R.id.textTimestamp)?.let {
            // The 10f corner size is in pixels. Building the drawable here rather than in bind
            // means a recycled row keeps it without rebuilding.
            val shapeAppearanceModel: ShapeAppearanceModel = ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 10f)
                .build()
            val shapeDrawable = MaterialShapeDrawable(shapeAppearanceModel)
            shapeDrawable.fillColor =
                ContextCompat.getColorStateList(parent.context, R.color.bz_background_seperator)
            ViewCompat.setBackground(it, shapeDrawable)
        }
        return ArticlesAdapter.ArticleViewHolder(nativeArticleView)
    }

    override fun onBindViewHolder(
        holder: ArticlesAdapter.ArticleViewHolder,
        nativeArticle: NativeArticle
    ) {
        val article = nativeArticle.article
        val itemView = holder.itemView as NativeArticleView
        val textTitle = itemView.findViewById<TextView>(R.id.textTitle)
        val mediaView = itemView.findViewById<MediaView>(R.id.mediaView)
        val textTimeStamp = itemView.findViewById<TextView>(R.id.textTimestamp)
        val textChannel = itemView.findViewById<TextView>(R.id.textChannel)

        // Each lookup may return null if the layout lacks that id, and the safe calls then skip
        // that field.
        mediaView?.setCreative(article.creative)
        mediaView?.setVideoEventListener(object : VideoEventListener {
            override fun onVideoStarted() {}

            override fun onReplay() {}

            override fun onVideoEnded() {}

            override fun onResume() {}

            override fun onPause() {}

            override fun onLanding() {}

            // Only errors reach the user, and only as a short toast when a message is present.
            override fun onError(videoErrorStatus: VideoErrorStatus, errorMessage: String?) {
                errorMessage?.let {
                    Toast.makeText(mediaView.context, it, Toast.LENGTH_SHORT).show()
                }
            }
        })
        textTitle?.text = article.title
        // getRelativeTimeSpanString expects milliseconds, so createdAt is scaled from seconds. For
        // example, 90 becomes 90000 ms.
        textTimeStamp?.text = DateUtils.getRelativeTimeSpanString(article.createdAt * 1000).toString()
        val channel = article.channel
        if (channel != null) {
            textChannel?.text = channel.name
        } else {
            textChannel?.text = ""
        }
        itemView.setNativeArticle(nativeArticle)
        // The whole row is the only clickable view.
        itemView.setClickableViews(setOf(itemView))
    }
}
