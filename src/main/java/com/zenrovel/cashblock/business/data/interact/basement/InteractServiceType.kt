/*
 * Maps a BlockServiceType to the service names this layer uses, each held in value.
 */
package com.zenrovel.cashblock.business.data.interact.basement

import com.zenrovel.cashblock.domain.basement.block.BlockServiceType

enum class InteractServiceType(val value: String) {
    ROULETTE("roulette"),
    OFFERWALL("offerwall"),
    ADCASH("adcash");

    companion object {
        /**
         * ADCASH has no source case here, so of() never returns it.
         */
        fun of(blockServiceType: BlockServiceType): InteractServiceType {
            return when (blockServiceType) {
                BlockServiceType.ROULETTE -> ROULETTE
                BlockServiceType.OFFERWALL -> OFFERWALL
            }
        }
    }
}
