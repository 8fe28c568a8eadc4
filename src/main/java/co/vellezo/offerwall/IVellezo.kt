/*
 * Contract exposing the offerwall listener and the app id, both nullable.
 */
package co.vellezo.offerwall

interface IVellezo {
    val offerwallListener: VellezoOfferwallListener?
    val appId: String?
}
