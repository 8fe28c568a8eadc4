package co.vellezo.offerwall.ui.renew

import co.vellezo.offerwall.data.Ad
import io.reactivex.functions.Consumer

/** Redraws a list item's countdown on each tick. */
internal class NextParticipateTickConsumer(private val ad: Ad, private val holder: RenewOfwListFragment.ItemViewHolder) : Consumer<Long> {
    override fun accept(tick: Long) {
        holder.updateNextParticipateText(ad)
    }
}
