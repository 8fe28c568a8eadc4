/*
 * Dagger component built from ConfigModule that fills RemoteConfig's injected fields.
 */
package com.zenvitec.lib.config.domain

import com.zenvitec.lib.config.RemoteConfig
import dagger.Component

@Component(modules = [ConfigModule::class])
interface ConfigComponent {
    fun inject(remoteConfig: RemoteConfig)
}
