package com.zenvitec.buzzad.benefit.config

/**
 * The config of one ad unit (feed, push, pop ...).
 */
interface UnitConfig {
    val unitId: String
}
