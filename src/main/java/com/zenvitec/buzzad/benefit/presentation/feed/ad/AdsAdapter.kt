package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener

/**
 * The rows of a feed's ads: onCreateViewHolder makes an ad's row, onBindViewHolder(holder, nativeAd)
 * fills it; the listener set here hears each bound ad's events.
 */
abstract class AdsAdapter<VH : AdsAdapter.NativeAdViewHolder> : RecyclerView.Adapter<VH>() {
    private var nativeAds: List<NativeAd> = emptyList()
    private var nativeAdEventListener: NativeAdEventListener? = null

    open class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @SuppressLint("NotifyDataSetChanged")
    fun setAds(nativeAds: List<NativeAd>) {
        this.nativeAds = nativeAds
        notifyDataSetChanged()
    }

    fun setOnNativeAdEventListener(nativeAdEventListener: NativeAdEventListener) {
        this.nativeAdEventListener = nativeAdEventListener
    }

    override fun getItemCount(): Int = nativeAds.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindViewHolder(holder, nativeAds[position])
    }

    /**
     * Registers the listener with the ad once; the design fills the row after.
     */
    open fun onBindViewHolder(holder: VH, nativeAd: NativeAd) {
        nativeAdEventListener?.let { listener ->
            nativeAd.removeNativeAdEventListener(listener)
            nativeAd.addNativeAdEventListener(listener)
        }
    }
}
