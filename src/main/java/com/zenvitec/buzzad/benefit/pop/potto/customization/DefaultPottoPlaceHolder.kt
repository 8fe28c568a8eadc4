/*
 * Supplies the default Potto placeholder: getView inflates a layout, keeps its image and
 * description views and stores the context, and updateView later restyles those kept views for a
 * given state. getView must run before updateView, because updateView does nothing while no
 * context is stored. Each call to getView replaces the kept views, so updateView only affects the
 * most recently inflated one.
 */
package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzresource.setImageViewSaturation

class DefaultPottoPlaceHolder : PottoPlaceHolder {

    /**
     * Stored only so updateView can resolve string resources.
     */
    private var context: Context? = null

    private var imageView: ImageView? = null
    private var descriptionView: TextView? = null

    override fun getView(context: Context): View {
        this.context = context

        // Inflated with a null parent, so the layout's root layout_* attributes are not applied
        // until a parent is attached.
        return  LayoutInflater.from(context)
            .inflate(R.layout.benefit_pop_potto_placeholder_image_description, null).also { view ->
                imageView = view.findViewById(R.id.placeholderImage)
                descriptionView = view.findViewById(R.id.placeholderDescription)
            }
    }

    override fun updateView(state: PottoPlaceHolder.State) {
        // Returns silently if getView has not been called yet.
        val context = context ?: return
        // ALREADY_DRAWN and FAILED set saturation 0f, and the other three states set 1f. Each
        // state also picks its own description string.
        when(state){
            PottoPlaceHolder.State.DRAWABLE -> {
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text = context.getString(R.string.pop_potto_description_drawable)
            }
            PottoPlaceHolder.State.ALREADY_DRAWN -> {
                imageView?.setImageViewSaturation(0f)
                descriptionView?.text = context.getString(R.string.pop_potto_description_already_drew)
            }
            PottoPlaceHolder.State.LAST_DAY -> {
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text = context.getString(R.string.pop_potto_description_succeeded)
            }
            PottoPlaceHolder.State.FAILED -> {
                imageView?.setImageViewSaturation(0f)
                descriptionView?.text = context.getString(R.string.pop_potto_description_failed)
            }
            PottoPlaceHolder.State.NEVER_PARTICIPATED -> {
                imageView?.setImageViewSaturation(1f)
                descriptionView?.text = context.getString(R.string.pop_potto_description_unqualified)
            }
        }
    }
}
