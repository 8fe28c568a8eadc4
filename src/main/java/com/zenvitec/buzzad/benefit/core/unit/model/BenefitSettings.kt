package com.zenvitec.buzzad.benefit.core.unit.model

/**
 * A unit's settings: the entries of its remote config, by key. Empty until fetched.
 */
data class BenefitSettings(val values: Map<String, String> = emptyMap())
