/*
 * Displays a potto ball as an icon with a title, drawn in one of three states. Callers pass a
 * PottoBallStatus to setStatus, which stores it and swaps the text, text color and icon to match.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.pop.R

class PottoBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as root attaches the layout and returns this FrameLayout, so the lookups
     * below search its children.
     */
    private val rootView: View = inflate(context, R.layout.bz_view_pop_potto_ball, this)
    private val titleView = rootView.findViewById<TextView>(R.id.textView)
    private val iconView = rootView.findViewById<ImageView>(R.id.iconView)

    sealed class PottoBallStatus {
        data class Active(val title: String) : PottoBallStatus()
        object Pending : PottoBallStatus()
        data class Disabled(val title: String) : PottoBallStatus()
    }

    /**
     * This initial value is only stored and is never rendered. The views keep their inflated look
     * until setStatus is first called.
     */
    private var status: PottoBallStatus = PottoBallStatus.Disabled("")

    /**
     * Pending sets "!" but leaves the text color alone, so it keeps the color of the previous
     * state. For example, Active followed by Pending stays black.
     */
    fun setStatus(status: PottoBallStatus) {
        this.status = status
        if (status is PottoBallStatus.Active) {
            titleView.text = status.title
            titleView.setTextColor(resources.getColor(R.color.bzv_black_087))
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_active))
        } else if (status is PottoBallStatus.Pending) {
            titleView.text = "!"
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_pending))
        } else if (status is PottoBallStatus.Disabled) {
            titleView.text = status.title
            titleView.setTextColor(resources.getColor(R.color.bzv_gray_light))
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball_disabled))
        }
    }
}
