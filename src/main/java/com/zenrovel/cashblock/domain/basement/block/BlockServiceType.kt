/*
 * Names the two block service kinds, roulette and offerwall.
 */
package com.zenrovel.cashblock.domain.basement.block

enum class BlockServiceType {
    ROULETTE,
    OFFERWALL,
}
