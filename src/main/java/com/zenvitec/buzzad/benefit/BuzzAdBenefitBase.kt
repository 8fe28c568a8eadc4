/*
 * Holds one process-wide instance whose config, core, remote config and notification permission
 * helper are field-injected from the component given to init(). getInstance() throws
 * IllegalStateException until init() has run. Later init() calls keep the first instance and
 * ignore their component.
 */
package com.zenvitec.buzzad.benefit

import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitBaseConfig
import com.zenvitec.buzzad.benefit.config.BuzzAdBenefitRemoteConfig
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitBaseComponent
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.lib.config.RemoteConfig

import javax.inject.Inject

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class BuzzAdBenefitBase(val benefitBaseComponent: BuzzAdBenefitBaseComponent) {

    @Inject
    lateinit var config: BuzzAdBenefitBaseConfig

    @Inject
    lateinit var core: BuzzAdBenefitCore

    @Inject
    internal lateinit var buzzAdBenefitRemoteConfig: BuzzAdBenefitRemoteConfig

    @Inject
    lateinit var postNotificationPermissionHelper: PostNotificationPermissionHelper

    /**
     * Starts as DefaultLauncher and, being a var, can be replaced by callers after construction.
     */
    var launcher: Launcher = DefaultLauncher()

    fun getRemoteConfig(unitId: String?): RemoteConfig {
        return buzzAdBenefitRemoteConfig.getUnitConfig(unitId)
    }

    init {
        // This runs during construction, so the lateinit fields are filled before init() stores
        // the instance where getInstance() can return it.
        benefitBaseComponent.inject(this)
    }

    companion object {

        @JvmField
        var instance: BuzzAdBenefitBase? = null

        @JvmStatic
        fun getInstance(): BuzzAdBenefitBase {
            return instance
                ?: throw IllegalStateException("BuzzAdBenefitBase is not initialized")
        }

        @JvmStatic
        fun init(buzzAdBenefitBaseComponent: BuzzAdBenefitBaseComponent) {
            if (instance == null) {
                instance = BuzzAdBenefitBase(buzzAdBenefitBaseComponent)
            }

        }
    }
}
