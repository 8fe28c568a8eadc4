package com.zenvitec.buzzad.benefit.presentation.notification.di

/**
 * Hands out the push component; the SDK's provider registers itself under "BuzzAdBenefit" in
 * Injection's provider map.
 */
interface PushComponentProvider {
    fun getPushComponent(): PushComponent
}
