/*
 * Builds the feed error view by inflating bz_view_feed_error and filling in its image, title and
 * description. getErrorView takes each value from an open getter, so a subclass can replace the
 * image, title or description one at a time while keeping the same layout.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zenvitec.buzzad.benefit.presentation.feed.R

open class DefaultFeedErrorViewHolder : FeedErrorViewHolder() {
    override fun getErrorView(activity: Activity): View {
        // Inflated with a null parent and attachToRoot false, so the caller must attach the
        // returned view, and the root's layout params are not applied.
        val view = activity.layoutInflater.inflate(R.layout.bz_view_feed_error, null, false)

        val errorImageView: ImageView = view.findViewById(R.id.feedErrorImageView)
        val errorTitleView: TextView = view.findViewById(R.id.feedErrorTitle)
        val errorDescriptionView: TextView = view.findViewById(R.id.feedErrorDescription)

        errorImageView.setImageResource(getDefaultErrorImageResourceId())
        errorTitleView.text = getDefaultErrorTitleText(activity)
        errorDescriptionView.text = getDefaultErrorDescriptionText(activity)

        return view
    }

    @DrawableRes
    open fun getDefaultErrorImageResourceId(): Int =
        R.drawable.bz_ic_feed_empty_image

    open fun getDefaultErrorTitleText(context: Context): String =
        context.getString(R.string.bz_feed_error_view_title)

    open fun getDefaultErrorDescriptionText(context: Context): String =
        context.getString(R.string.bz_feed_error_view_description)
}
