/*
 * Chooses among three click commands for the feed-open path, checked in this order. It picks login
 * when the anonymous check is true, a login status check when ConfigUtil returns a config, and a
 * plain continue otherwise. Both gated branches also need a unit id, which only a copy made by
 * with carries; the context is held weakly.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.extauth.presentation.util.ConfigUtil
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalAuthFeedOpenClickCommandFactory(
    private val anonymousUsecase: IsAnonymousUsecase
) :
    ClickCommandFactory {
    private var contextRef: WeakReference<Context>? = null
    private var unitId: String? = null

    override fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        return when {
            isLoginRequired() && unitId != null -> LoginCommand(contextRef, unitId!!, continueListener)
            // Reached only when the anonymous check is false. For example, with a config present
            // the click goes through LoginStatusCheckCommand, and with no config it continues at
            // once.
            isLoginStatusCheckRequired() && unitId != null -> LoginStatusCheckCommand(contextRef, unitId!!, continueListener)
            else -> ContinueCommand(continueListener)
        }
    }

    @VisibleForTesting
    fun isLoginRequired(): Boolean {
        return anonymousUsecase.execute()
    }

    @VisibleForTesting
    fun isLoginStatusCheckRequired(): Boolean {
        // Only whether a config exists matters here, not what it contains.
        return ConfigUtil.getConfig() != null
    }

    override fun with(context: Context, unitId: String): ClickCommandFactory {
        return ExternalAuthFeedOpenClickCommandFactory(
            anonymousUsecase
        ).apply {
            setContextRef(context)
            setUnitId(unitId)
        }
    }

    private fun setContextRef(context: Context) {
        this.contextRef = WeakReference(context)
    }

    private fun setUnitId(unitId: String) {
        this.unitId = unitId
    }
}
