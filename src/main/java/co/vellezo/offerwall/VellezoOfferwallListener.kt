/*
 * Defines the offerwall's callback contract: subclasses must implement login requests, and every
 * other hook defaults to doing nothing.
 */
package co.vellezo.offerwall

import android.content.Context

import co.vellezo.offerwall.data.VellezoError

abstract class VellezoOfferwallListener {
    /**
     * Requests a login.
     */
    abstract fun requestLogin(context: Context?)

    /**
     * Notifies the participation result.
     */
    open fun onParticipateSuccess() {}
    /**
     * Receives a nullable error, which the default ignores.
     */
    open fun onParticipateFailure(error: VellezoError?) {}
    open fun packagedInstall(packageName: String?) {}
    open fun onError(exception: Throwable?) {}
}
