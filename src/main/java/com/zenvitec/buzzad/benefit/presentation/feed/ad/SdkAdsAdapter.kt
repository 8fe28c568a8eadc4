/*
 * RecyclerView adapter for ads rendered by SdkRenderer that passes view-holder creation and
 * binding to a swappable design, original or new, chosen by setNewUiEnabled. Binding goes through
 * the three-argument onBindViewHolder, which outside code calls with the renderer and ad, and the
 * adapter passes its own sessionId and launcher on to the design. An item with no renderer is
 * hidden and collapsed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

internal class SdkAdsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var sessionId: String? = null
    var launcher: Launcher? = null
    /**
     * The original design is used until setNewUiEnabled(true) is called.
     */
    private var design: SdkAdsAdapterDesign = SdkAdsAdapterOriginal()

    override fun getItemCount(): Int {
        return 0
    }

    // Note: This override is required by RecyclerView.Adapter.
    // SdkAdsAdapter should not use below method, and use onBindViewHolder(RecyclerView.ViewHolder holder, SdkRenderer sdkRenderer, NativeAd nativeAd) function
    @Deprecated("SDK Ads Adapter requires Ad info")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit

    fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        sdkRenderer: SdkRenderer?,
        nativeAd: NativeAd
    ) {
        // The holder's root view must be a ViewGroup; otherwise this cast throws.
        val parent = holder.itemView as ViewGroup
        if (sdkRenderer != null) {
            design.onBindViewHolder(parent, sdkRenderer, nativeAd, sessionId, launcher)
            applyVisibility(parent, true)
        } else {
            applyVisibility(parent, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return design.onCreateViewHolder(parent, viewType)
    }

    /**
     * Only holders created and bound afterwards use the new design.
     */
    fun setNewUiEnabled(newUiEnabled: Boolean) {
        design = if (newUiEnabled) SdkAdsAdapterNew() else SdkAdsAdapterOriginal()
    }

    internal interface SdkAdsAdapterDesign {
        fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        fun onBindViewHolder(
            parent: ViewGroup,
            sdkRenderer: SdkRenderer,
            nativeAd: NativeAd,
            sessionId: String?,
            launcher: Launcher?
        )
    }

    /**
     * Hiding also shrinks the item to 0x0 so it takes no room in the list; showing restores
     * MATCH_PARENT by WRAP_CONTENT.
     */
    private fun applyVisibility(parent: ViewGroup, isVisible: Boolean) {
        val layoutParams = parent.layoutParams
        if (isVisible) {
            parent.visibility = View.VISIBLE
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            parent.visibility = View.GONE
            layoutParams.width = 0
            layoutParams.height = 0
        }
        // Assigning the params back makes the view lay itself out again with the new size.
        parent.layoutParams = layoutParams
    }
}
