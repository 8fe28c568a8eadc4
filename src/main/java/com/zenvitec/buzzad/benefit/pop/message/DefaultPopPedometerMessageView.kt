/*
 * Shows pedometer progress as a preview message. The title states either the points ready to claim
 * or the steps still needed, and the description states the remaining seconds.
 */
package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.pedometer.model.Milestone

open class DefaultPopPedometerMessageView(context: Context) : PopPedometerMessageView(context) {
    private val titleText: TextView
    private val descriptionText: TextView

    override val message: String
        get() = titleText.text.toString()

    init {
        LayoutInflater.from(context).inflate(R.layout.bz_view_custom_pedometer_preview_message, this)
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
    }

    /**
     * A rewardable milestone takes priority over the target. With no rewardable milestone, a
     * target of 5000 steps and a current count of 3200, the title asks for 1800 more. If neither
     * branch applies, for example when the target is already reached, the title keeps its previous
     * text.
     */
    override fun updateView(currentStep: Long, targetMilestone: Milestone?, rewardableMilestone: Milestone?, remainSeconds: Int) {
        if (rewardableMilestone != null) {
            val point = rewardableMilestone.point
            titleText.text = context.getString(R.string.pop_pedometer_preview_done, point.toString())
        } else if (targetMilestone != null && currentStep < targetMilestone.step) {
            val needStep = targetMilestone.step - currentStep
            titleText.text = context.getString(R.string.pop_pedometer_preview_todo, needStep.toString())
        }
        descriptionText.text = context.getString(R.string.bz_pop_message_view_description, remainSeconds)
    }

    override val durationInSeconds: Int
        get() = 5
}
