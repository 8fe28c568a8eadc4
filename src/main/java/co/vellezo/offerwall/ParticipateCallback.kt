package co.vellezo.offerwall

import co.vellezo.offerwall.data.VellezoError

/**
 * Separates a server-reported VellezoError from a thrown exception. Both may be null.
 */
abstract class ParticipateCallback {
    abstract fun onSuccess(landingUrl: String): Boolean
    abstract fun onFailure(error: VellezoError?)
    abstract fun onError(exception: Throwable?)
}
