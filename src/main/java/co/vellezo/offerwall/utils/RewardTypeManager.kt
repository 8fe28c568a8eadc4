package co.vellezo.offerwall.utils

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.RewardType

/** The reward types the server listed with the ads; without any, the one named by Vellezo.setRewardTypeName/setRewardUnit. */
object RewardTypeManager {
    var rewardTypes: List<RewardType> = emptyList()

    private val types: List<RewardType>
        get() = rewardTypes.ifEmpty { listOf(RewardType(0, VellezoInternal.rewardTypeName, VellezoInternal.rewardUnitName, 0)) }

    fun getTopPriorityRewardType(): RewardType? = types.maxByOrNull { it.priority }

    fun getRewardTypeWithId(id: Int): RewardType? = types.find { it.id == id }
}
