package com.zenvitec.buzzad.benefit.config

/**
 * The features a FeatureConfig can be added for.
 */
enum class ConfigurableFeature {
    AD,
    EXTAUTH_PROVIDER,
    EXTAUTH,
}
