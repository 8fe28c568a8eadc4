/*
 * Drives the ad detail screen: it fetches one ad through LogicApi, keeps it, and sends the
 * participate request for it. Results arrive through Rx subscriptions held in one
 * CompositeDisposable. Each handler stores data and notifies the listener first, then touches the
 * view only while the view is active. Participation is refused locally for completed offers,
 * installed target packages or a time cap. Server errors are decoded into VellezoError when
 * possible.
 */
package co.vellezo.offerwall.ui.base.detail

import android.content.Context
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.networks.UriHandler
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import retrofit2.HttpException

/**
 * Loads one ad for the detail screen and posts the participation: the click key of an install ad is
 * kept for the install postback, then the landing URL opens.
 */
class DefaultOfwDetailPresenter(
    private val adId: Int,
    private val view: OfwDetailContract.View,
    private val context: Context
) : OfwDetailContract.Presenter {
    private var ad: Ad? = null
    private val disposables = CompositeDisposable()

    /**
     * Wiring happens here, so creating the presenter is enough to attach it to its view.
     */
    init {
        view.presenter = this
    }

    override fun subscribe() {
        // Loads only once; after the ad is held, later subscribe calls keep it.
        if (ad == null) loadData("ad_list")
    }

    override fun unsubscribe() {
        // clear disposes pending requests but leaves the container usable for later subscriptions.
        disposables.clear()
    }

    override fun loadData(from: String) {
        view.setLoadingIndicator(true)
        disposables.add(LogicApi.getDetailAd(adId, from).subscribe({ ad ->
            this.ad = ad
            // The ad is kept even when the view is gone, so the next subscribe skips reloading.
            if (!view.isActive()) return@subscribe
            view.setLoadingIndicator(false)
            view.hideNetworkErrorView()
            view.loadAdDetail(ad)
        }, { throwable ->
            VellezoInternal.offerwallListener?.onError(throwable)
            if (!view.isActive()) return@subscribe
            view.setLoadingIndicator(false)
            view.showNetworkErrorView()
        }))
    }

    override fun requestParticipate() {
        val ad = ad ?: return
        when {
            // Checked in order, so a completed offer reports ALREADY_DONE even if its target
            // packages are also installed.
            ad.isCompleted -> return view.showMessage(OfwDetailContract.View.MessageType.ALREADY_DONE)
            !ad.isPassedTargetPackages -> return view.showMessage(OfwDetailContract.View.MessageType.ALREADY_INSTALLED)
            ad.adStatus == Ad.AdStatus.EXCEED_TIME_CAP -> return view.showMessage(OfwDetailContract.View.MessageType.EXCEED_TIME_CAP)
        }
        view.setLoadingIndicator(true)
        disposables.add(LogicApi.participate(ad.id).subscribe({ res ->
            val clickKey = res.clickKey
            val packageName = res.packageName
            // Only install offers carry both values; they are stored by package name for later
            // lookup.
            if (clickKey != null && packageName != null) InstallPackages.savePackageInfo(context, packageName, clickKey)
            VellezoInternal.offerwallListener?.onParticipateSuccess()
            if (!view.isActive()) return@subscribe
            view.setLoadingIndicator(false)
            view.landing(UriHandler.replaceParams(res.landingUrl))
        }, { throwable ->
            val error = (throwable as? HttpException)?.response()?.errorBody()?.string()?.let {
                try { Gson().fromJson(it, VellezoError::class.java) } catch (e: Exception) { null }
            }
            if (error != null) VellezoInternal.offerwallListener?.onParticipateFailure(error)
            else VellezoInternal.offerwallListener?.onError(throwable)
            if (!view.isActive()) return@subscribe
            view.setLoadingIndicator(false)
            if (error != null) view.showErrorMessage(error) else view.showNetworkErrorView()
        }))
    }
}
