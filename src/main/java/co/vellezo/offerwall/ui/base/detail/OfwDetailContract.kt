/*
 * Contract between the ad detail view and its presenter, which calls back into the view as loading
 * and participation progress.
 */
package co.vellezo.offerwall.ui.base.detail

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.CustomDialog
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.base.BasePresenter
import co.vellezo.offerwall.ui.base.BaseView

interface OfwDetailContract {
    interface View : BaseView<Presenter> {
        enum class MessageType { ALREADY_DONE, ALREADY_INSTALLED, NOT_FOUND_PLAYSTORE, EXCEED_TIME_CAP }

        /**
         * The presenter checks this after each async result before it updates the view.
         */
        fun isActive(): Boolean
        fun setActionBarTitle(title: String)
        fun loadAdDetail(ad: Ad)
        fun setLoadingIndicator(active: Boolean)
        fun showErrorMessage(errorResponse: VellezoError)
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        fun showMessage(type: MessageType)
        fun showDialog(custom: CustomDialog)
        fun showDialog(msg: String)
        fun landing(url: String)
    }

    interface Presenter : BasePresenter {
        /**
         * from is passed as a source label with the detail request, e.g. "ad_list" from subscribe.
         */
        fun loadData(from: String)
        fun requestParticipate()
    }
}
