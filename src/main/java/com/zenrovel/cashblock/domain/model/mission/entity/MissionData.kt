/*
 * A mission's progress toward its goal, and whether it is completed.
 */
package com.zenrovel.cashblock.domain.model.mission.entity

data class MissionData(val missionId: String, val progress: Int, val goal: Int, val completed: Boolean)
