/*
 * Builds the click command for an ad unit. When the anonymous check reports true and a unit id is
 * bound, clicks go through a login command; otherwise they continue at once. A factory made by its
 * constructor holds no context or unit id, so callers get a bound copy from with, which shares the
 * same use case.
 */
package com.zenvitec.buzzad.benefit.presentation.click

import android.content.Context
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import java.lang.ref.WeakReference

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class ExternalAuthClickCommandFactory(private val anonymousUsecase: IsAnonymousUsecase) :
    ClickCommandFactory {
    /**
     * Held weakly so a kept factory does not keep the context alive; LoginCommand receives the
     * same reference and may find it cleared.
     */
    private var contextRef: WeakReference<Context>? = null
    private var unitId: String? = null
    override fun getClickCommand(continueListener: ContinueListener): ClickCommand {
        return when {
            // unitId is null on an unbound factory, so this branch never fires there, even for
            // anonymous users.
            isLoginRequired() && unitId != null -> LoginCommand(contextRef, unitId!!, continueListener)
            else -> ContinueCommand(continueListener)
        }
    }

    @VisibleForTesting
    fun isLoginRequired(): Boolean {
        return anonymousUsecase.execute()
    }

    override fun with(context: Context, unitId: String): ClickCommandFactory {
        return ExternalAuthClickCommandFactory(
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
