package com.zenvitec.buzzad.benefit.config

/**
 * The config of one feature of the SDK, added with BuzzAdBenefitConfig.Builder.add.
 */
interface FeatureConfig
