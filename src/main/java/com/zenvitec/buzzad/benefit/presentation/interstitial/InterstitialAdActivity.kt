/*
 * Builds an interstitial screen from data already stored under a unit id. The unit id is read from
 * an intent extra whose key the subclass supplies, and the ads and config are fetched from the
 * InterstitialAdDataManager singleton. When there are no ads, the screen finishes at once.
 * Otherwise it sets the subclass layout and themes the root. It inflates and binds one ad view per
 * ad and wires the close button and the optional feed link. Only after all that does it register
 * with InterstitialAdEventManager. onDestroy unbinds every binder before unregistering.
 */
package com.zenvitec.buzzad.benefit.presentation.interstitial

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder

/**
 * An interstitial screen: the unit's loaded ads, each bound to an ad view, a close button and,
 * when the config has a navigator, the link to the feed. The app closes it with
 * [BuzzAdInterstitial.closeInterstitialAd].
 */
abstract class InterstitialAdActivity : Activity() {
    /**
     * Key of the intent extra holding the unit id; each subclass supplies its own constant.
     */
    abstract val extraUnitId: String

    /**
     * onCreate looks up interstitialRoot, interstitialCloseButton, interstitialAdList and
     * interstitialToFeed in this layout, so every subclass layout needs all four ids.
     */
    protected abstract val layoutId: Int

    /**
     * Filled in onCreate so onDestroy can unbind every ad bound there.
     */
    private val binders = mutableListOf<NativeAdViewBinder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unitId = intent.getStringExtra(extraUnitId)
        val dataManager = InterstitialAdDataManager.getInstance()
        // A missing extra gives a null unitId, and an unknown unit gives an empty list; both end
        // up empty.
        val ads = unitId?.let { dataManager.getNativeAds(it) }.orEmpty()
        // Returning before setContentView means no layout, no binders and no opened registration
        // for this screen.
        if (ads.isEmpty()) {
            finish()
            return
        }
        // Non-empty ads imply a non-null unitId, so the !! holds here. A missing config falls back
        // to the builder defaults: the default theme and no navigator, so the feed link is hidden.
        val config = dataManager.getConfig(unitId!!) ?: InterstitialAdConfig.Builder().build()
        setContentView(layoutId)
        val root = findViewById<View>(R.id.interstitialRoot)
        root.setBackgroundResource(config.theme.backgroundColor)
        findViewById<View>(R.id.interstitialCloseButton).setOnClickListener { finish() }

        val list = findViewById<LinearLayout>(R.id.interstitialAdList)
        ads.forEach { nativeAd ->
            val adView = LayoutInflater.from(this).inflate(R.layout.bz_view_feed_ad, list, false) as NativeAdView
            val binder = NativeAdViewBinder.Builder(adView, adView.findViewById<MediaView>(R.id.mediaView))
                .titleTextView(adView.findViewById(R.id.textTitle))
                .descriptionTextView(adView.findViewById(R.id.textDescription))
                .iconImageView(adView.findViewById(R.id.imageIcon))
                .ctaView(adView.findViewById<DefaultCtaView>(R.id.ctaView))
                .build()
            // Bound before the view is added, and the binder is kept for unbinding in onDestroy.
            binder.bind(nativeAd)
            binders.add(binder)
            list.addView(adView)
        }

        val toFeed = findViewById<InterstitialToFeedLayout>(R.id.interstitialToFeed)
        val navigator = config.buzzAdNavigator
        if (navigator == null) {
            toFeed.visibility = View.GONE
        } else {
            toFeed.setBuzzAdTheme(config.theme)
            // Opens the feed with this activity as context, then finishes so the interstitial does
            // not stay beneath it.
            toFeed.setOnClickListener {
                navigator.open(this)
                finish()
            }
        }
        // Registered last, so InterstitialAdEventManager.closeAd only ever finishes screens that
        // got past the empty check.
        InterstitialAdEventManager.opened(this)
    }

    override fun onDestroy() {
        binders.forEach { it.unbind() }
        binders.clear()
        InterstitialAdEventManager.closed(this)
        super.onDestroy()
    }
}
