package com.zenvitec.buzzad.benefit.presentation

/**
 * A native ad or article of a unit.
 */
interface NativeCampaign {
    val unitId: String
}
