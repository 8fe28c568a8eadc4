/*
 * Builds the pedometer panel of the pop feed header and keeps it matched to the current pedometer
 * state. createView inflates the outer header. setUpView then either hides pedometerLayout, or, in
 * PEDOMETER_POP mode, inflates the panel, stores its child views in the lateinit fields, wires two
 * click targets and adds the panel. updatePedometerStat reads pedometerPopIconParams to refresh
 * the progress ring, the step count and which status panel is visible. It runs once at setup and
 * again on each header listener event. bindConfig applies texts, colors and icons from
 * buildPopHeaderConfig after the views are in place.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerPopHeaderViewAdapter
import com.zenvitec.buzzresource.BuzzCircleProgressView
import com.zenvitec.pedometer.model.Milestone

open class DefaultPedometerPopHeaderViewAdapter : PedometerPopHeaderViewAdapter() {
    /**
     * These view fields are assigned only in the PEDOMETER_POP branch of setUpView; reading any of
     * them before that, or in another mode, throws UninitializedPropertyAccessException.
     */
    private lateinit var stepsLayout: ViewGroup
    private lateinit var stepCountDescription: TextView
    private lateinit var stepCountView: TextView
    private lateinit var descriptionLayout: ViewGroup
    private lateinit var inProgressLayout: ViewGroup
    private lateinit var rewardableLayout: ViewGroup
    private lateinit var inProgressDescription: TextView
    private lateinit var rewardableDescription: TextView
    private lateinit var progressView: BuzzCircleProgressView
    private lateinit var progressIcon: ImageView
    private lateinit var inProgressDescriptionIcon: ImageView
    private lateinit var dashboardBoundary: ImageView

    private fun setUpView(context: Context, parent: ViewGroup?, view: View) {
        // Inflated with attachToRoot false, so parent only supplies layout params; the panel is
        // added to pedometerLayout by hand further down.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.bz_pop_view_pedometer_pop_header_view, parent, false)
        val pedometerLayout: ViewGroup = view.findViewById(R.id.pedometerLayout)

        if (popConfig.popMode == PopConfig.PopMode.PEDOMETER_POP) {
            pedometerLayout.visibility = View.VISIBLE

            stepsLayout = inflatedView.findViewById(R.id.layoutSteps)
            stepsLayout.setOnClickListener {
                navigateToPedometerHistory()
            }
            stepCountDescription = inflatedView.findViewById(R.id.pedometerStepCountDescription)
            stepCountView = inflatedView.findViewById(R.id.textStepCount)
            // Shows the pedometer's count at once; the updatePedometerStat call below overwrites
            // it with pedometerPopIconParams.step.
            stepCountView.text = BuzzAdPopPedometer.getStepCount().toString()

            progressView = inflatedView.findViewById(R.id.buzzCircleProgressView)
            // The range is set before the value so the progress is measured against maxProgress
            // rather than the view's default range.
            progressView.setProgressSettings(0, pedometerPopIconParams.maxProgress)
            progressView.setProgress(pedometerPopIconParams.progress)
            progressIcon = inflatedView.findViewById(R.id.buzzCircleProgressViewIcon)
            inProgressDescriptionIcon = inflatedView.findViewById(R.id.pedometerInProgressDescriptionIcon)

            descriptionLayout = inflatedView.findViewById(R.id.pedometerDescription)
            descriptionLayout.setOnClickListener {
                navigateToPedometer()
            }

            inProgressLayout = inflatedView.findViewById(R.id.pedometerInProgress)
            rewardableLayout = inflatedView.findViewById(R.id.pedometerRewardable)

            inProgressDescription = inflatedView.findViewById(R.id.pedometerInProgressDescription)
            rewardableDescription = inflatedView.findViewById(R.id.pedometerRewardableDescription)

            dashboardBoundary = inflatedView.findViewById(R.id.pedometerDashboardBoundary)

            // The panel is attached first; the refresh and the styling that follow both need every
            // field above already assigned.
            pedometerLayout.addView(inflatedView)
            updatePedometerStat()
            bindConfig(view)
        } else {
            pedometerLayout.visibility = View.GONE
        }
    }

    /**
     * Hook for subclasses to supply their own texts, colors and icons; the default is the
     * builder's plain result. It is called on every bindConfig.
     */
    open fun buildPopHeaderConfig(context: Context): PedometerPopHeaderConfig {
        return PedometerPopHeaderConfig.Builder(context).build()
    }

    override fun createView(context: Context, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bz_view_pop_pedometer_feed_header, parent, false)
        setUpView(context, parent, view)
        return view
    }

    /**
     * Each callback ignores its arguments and re-reads pedometerPopIconParams, so the view shows
     * only what those params hold, not the milestones or step passed in.
     */
    override fun getPopPedometerHeaderEventListener(): PopPedometerHeaderEventListener {
        return object : PopPedometerHeaderEventListener {
            override fun onMilestoneReached(milestones: List<Milestone>) {
                updatePedometerStat()
            }

            override fun onMilestoneUpdated(milestones: List<Milestone>) {
                updatePedometerStat()
            }

            override fun onStepChanged(step: Long) {
                updatePedometerStat()
            }
        }
    }

    /**
     * Precondition: setUpView has run in PEDOMETER_POP mode. Exactly one status panel is visible
     * afterwards; for example, when isRewardable is true the rewardable panel shows and the
     * in-progress panel is GONE.
     */
    fun updatePedometerStat() {
        if (pedometerPopIconParams.isRewardable) {
            inProgressLayout.visibility = View.GONE
            rewardableLayout.visibility = View.VISIBLE
        } else {
            inProgressLayout.visibility = View.VISIBLE
            rewardableLayout.visibility = View.GONE
        }
        progressView.setProgress(pedometerPopIconParams.progress)
        stepCountView.text = pedometerPopIconParams.step.toString()
    }

    /**
     * Repeats the mode check so the lateinit views are touched only when setUpView assigned them.
     */
    private fun bindConfig(view: View) {
        if (popConfig.popMode == PopConfig.PopMode.PEDOMETER_POP) {
            val pedometerPopHeaderConfig = buildPopHeaderConfig(view.context)

            stepCountDescription.text = pedometerPopHeaderConfig.stepCountDescription
            progressView.setProgressColor(pedometerPopHeaderConfig.progressChartColor, pedometerPopHeaderConfig.progressChartGuideColor)
            progressIcon.setImageResource(pedometerPopHeaderConfig.progressIconResId)
            inProgressDescriptionIcon.setImageResource(pedometerPopHeaderConfig.descriptionIconResId)
            inProgressDescription.text = pedometerPopHeaderConfig.inProgressDescription
            rewardableDescription.text = pedometerPopHeaderConfig.rewardableDescription
            dashboardBoundary.setImageResource(pedometerPopHeaderConfig.dashboardBoundaryImageResId)
        }
    }
}
