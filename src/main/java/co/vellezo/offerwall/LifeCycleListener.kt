/*
 * Single-method callback interface whose implementers react in offerwallOpen.
 */
package co.vellezo.offerwall

interface LifeCycleListener {
    fun offerwallOpen()
}
