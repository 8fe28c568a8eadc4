/*
 * Renders a pop preview message with a title, a countdown description and an icon. Assigning
 * message re-renders both texts using the fixed five-second duration, while reading it returns
 * whatever the title currently shows. The button area appears only after the icon loads
 * successfully; it is hidden when loading starts and when it fails.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.imageloader.Options
import com.zenvitec.imageloader.imageLoaderOptions

class DefaultPopCustomMessageView(context: Context) : PopCustomMessageView(context) {
    private val titleText: TextView
    private val descriptionText: TextView
    /**
     * Internal rather than private, so other code in the module can read this view group;
     * updateIcon drives its visibility from the icon load result.
     */
    internal val buttonLayout: ViewGroup
    private val logoImage: ImageView

    override var message: String
        get() = titleText.text.toString()
        set(value) = updateView(value, durationInSeconds)

    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_custom_preview_message, this)
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
        buttonLayout = findViewById(R.id.layoutButton)
        logoImage = findViewById(R.id.logoImage)
    }

    /**
     * The button area is hidden at load start and on error, so it shows only once the icon has
     * been displayed. A new image loader is created on each call.
     */
    override fun updateIcon(iconUrl: String?) {
        val options = imageLoaderOptions {
            imageLoaderListener = object : Options.ImageLoaderListener {
                override fun onSuccess() {
                    buttonLayout.visibility = View.VISIBLE
                }

                override fun onError(e: Exception) {
                    buttonLayout.visibility = View.GONE
                }

                override fun onStart() {
                    buttonLayout.visibility = View.GONE
                }
            }
        }
        val buzzImageLoader = BuzzImageLoader(context)
        buzzImageLoader.displayImage(iconUrl, logoImage, options)
    }

    override fun updateView(message: String?, remainSeconds: Int) {
        titleText.text = message
        // The remaining seconds fill the description's format string, for example 5 when the text
        // is set through message.
        descriptionText.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }

    override val durationInSeconds: Int
        get() = 5
}
