/*
 * Shows one day of the weekly potto row: a date label above a ball whose state follows the day's
 * status, with the label color following the enabled flag. Status, date and enabled state are set
 * separately and in any order, because each one changes only its own child view.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R

class PottoDailyStatusItemView(context: Context) : FrameLayout(context) {
    /**
     * setDailyStatus maps each status to exactly one ball state, and only Disabled and Drawn carry
     * a title for the ball.
     */
    sealed class PottoDailyStatus {
        object Drawable : PottoDailyStatus()
        data class Disabled(val title: String) : PottoDailyStatus()
        data class Drawn(val title: String) : PottoDailyStatus()
    }

    private var dailyStatus: PottoDailyStatus = PottoDailyStatus.Disabled("?")
    /**
     * View.inflate with a root attaches the layout to this view and returns that root, so rootView
     * is this item itself.
     */
    private val rootView: View = inflate(context, R.layout.benefit_pop_view_potto_daily_status_item, this)
    private val dateView: TextView = rootView.findViewById(R.id.todayDate)
    private val ballView: PottoBallView = rootView.findViewById(R.id.pottoBall)


    fun setDailyStatus(dailyStatus: PottoDailyStatus) {
        this.dailyStatus = dailyStatus
        when (dailyStatus) {
            is PottoDailyStatus.Drawn -> {
                ballView.setStatus(PottoBallView.PottoBallStatus.Active(dailyStatus.title))
            }
            is PottoDailyStatus.Disabled -> {
                ballView.setStatus(PottoBallView.PottoBallStatus.Disabled(dailyStatus.title))
            }
            is PottoDailyStatus.Drawable -> {
                ballView.setStatus(PottoBallView.PottoBallStatus.Pending)
            }
        }
    }

    fun setDate(date: String) {
        dateView.text = date
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            dateView.setTextColor(resources.getColor(R.color.bzv_black_087))
        } else {
            dateView.setTextColor(resources.getColor(R.color.bzv_gray_dark))
        }
    }
}
