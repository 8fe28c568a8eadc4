/*
 * Works out the pedometer icon's state afresh on every read, from the current milestones and step
 * count. Nothing is cached, so each getter reflects the latest values.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import com.zenvitec.pedometer.model.Milestone

class PedometerPopIconParams(val pedometerConfig: PedometerConfig) {
    val maxProgress = 10000

    val milestones: List<Milestone>
        get() = com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer.getMilestones()

    val step: Long
        get() = com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer.getStepCount()

    val progress: Int
        get() {
            for (milestone in milestones) {
                if (!milestone.reached && !milestone.rewarded) {
                    // Scales the steps against the first milestone that is neither reached nor
                    // rewarded, on a 0 to maxProgress scale: 2,500 steps toward a 5,000-step
                    // milestone gives 5000.
                    return (step / milestone.step.toFloat() * maxProgress).toInt()
                }
            }

            return maxProgress
        }

    val isRewardable: Boolean
        get() {
            milestones.forEach {
                // True as soon as any milestone is reached but not yet rewarded.
                if (it.reached && !it.rewarded) {
                    return true
                }
            }
            return false
        }


}
