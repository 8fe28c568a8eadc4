/*
 * A view that exposes a settable presenter of type T.
 */
package co.vellezo.offerwall.ui.base

interface BaseView<T> {
    var presenter: T
}
