package co.vellezo.offerwall

/**
 * Told by the SDK when the host app reports a logged-in user (a non-null uid).
 */
interface LoginListener {
    fun success()
}
