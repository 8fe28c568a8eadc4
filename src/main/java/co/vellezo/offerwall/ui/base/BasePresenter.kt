/*
 * Lifecycle pair for presenters: work starts in subscribe and stops in unsubscribe.
 */
package co.vellezo.offerwall.ui.base

interface BasePresenter {
    fun subscribe()
    fun unsubscribe()
}
