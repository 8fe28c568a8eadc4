package co.vellezo.offerwall.ui.renew

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.base.list.DefaultOfwListFragment

/**
 * A tap on an ad of the list: opens its detail unless its next participation or completion time is
 * still ahead; without a uid the host app is asked to log in first.
 */
class ItemClickListener(private val ad: Ad, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val fragment = FragmentManager.findFragment<DefaultOfwListFragment>(holder.itemView)
        VellezoInternal.session.clickAdRequest(fragment.presenter.tabSlug, fragment.presenter.selectedTagSlug, ad)
        when {
            ad.nextParticipateAt != 0L -> if (ad.nextParticipateAt <= Vellezo.getServerTime()) fragment.openDetailButtonSubject.onNext(ad)
            ad.delayCompleteAt != 0L -> if (ad.delayCompleteAt <= Vellezo.getServerTime()) fragment.openDetailButtonSubject.onNext(ad)
            Vellezo.getUid() != null -> fragment.openDetailButtonSubject.onNext(ad)
            else -> Vellezo.getOfferwallListener()?.let { listener ->
                Vellezo.setLoginListener(object : LoginListener {
                    override fun success() {
                        fragment.openDetailButtonSubject.onNext(ad)
                    }
                })
                listener.requestLogin(fragment.requireActivity())
            }
        }
    }
}
