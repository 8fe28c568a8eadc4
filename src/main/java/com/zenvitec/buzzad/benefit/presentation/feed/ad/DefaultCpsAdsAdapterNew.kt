/*
 * Builds and binds the newer shopping-ad card: media, a reward view, current and original prices,
 * a discount percentage and an optional compare-price button. onCreateViewHolder inflates
 * bz_view_feed_shopping_ad_new and gives the compare button a rounded background once per created
 * view. onBindViewHolder reads the ad's product, computes the discount with calculateDiscountRate,
 * and fills the price texts through formatPrice. It then hands the media, reward and price views
 * to a NativeAdViewBinderNew. A tap on the compare button goes to openPriceCheck, which logs a
 * click event and opens the product's price-check URL.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zenvitec.buzzad.benefit.core.models.Product
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.media.DefaultRewardView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinderNew
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener
import com.zenvitec.lib.BuzzLog
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import java.text.DecimalFormat
import java.util.Locale

class DefaultCpsAdsAdapterNew : DefaultCpsAdsAdapter.CpsAdsAdapterDesign {

    /**
     * The percent pattern multiplies by 100 and keeps at most one decimal, so 0.25 prints as "25%"
     * and 0.125 as "12.5%".
     */
    private val discountRateFormat = DecimalFormat("###.#%")

    companion object {
        // The COMPARE_PRICE click is tracked before launching, so it is recorded even when the
        // launch then fails.
        private fun openPriceCheck(nativeAd: NativeAd, product: Product, view: View) {
            FeedEventTracker(nativeAd.unitId)
                .trackEvent(
                    FeedEventTracker.EventType.FEED_CLICK,
                    FeedEventTracker.EventName.COMPARE_PRICE,
                )
            // Any exception from parsing or starting the activity, such as no app able to view the
            // URL, is logged and swallowed, so the click never crashes the feed.
            try {
                val priceCheckUrl = product.priceCheckUrl
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(priceCheckUrl),
                    )
                // Needed because the view's context may not be an Activity, and starting an
                // activity from a non-Activity context requires a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                view.context.startActivity(intent)
            } catch (e: Exception) {
                BuzzLog.e("DefaultCpsAdsAdapterNew", "", e)
            }
        }
    }

    override fun onBindViewHolder(
        holder: AdsAdapter.NativeAdViewHolder,
        nativeAd: NativeAd,
    ) {
        // The cast relies on the root inflated in onCreateViewHolder being a NativeAdView.
        val nativeAdView = holder.itemView as NativeAdView
        val context = nativeAdView.context
        val ad = nativeAd.ad

        val mediaView = nativeAdView.findViewById<MediaView>(R.id.mediaView)
        val originalPriceTextView =
            nativeAdView.findViewById<TextView>(R.id.textOriginalPrice)
        val priceTextView = nativeAdView.findViewById<TextView>(R.id.textPrice)
        val discountRatioTextView =
            nativeAdView.findViewById<TextView>(R.id.textDiscountRatio)
        val rewardView = nativeAdView.findViewById<DefaultRewardView>(R.id.rewardView)
        val comparePriceButton =
            nativeAdView.findViewById<ViewGroup>(R.id.comparePriceButton)

        // rewardView is used without a null check here, so the layout must contain
        // R.id.rewardView.
        rewardView.setBuzzAdTheme(FeedThemeManager.get(nativeAd.unitId))

        mediaView.setCreative(ad.creative)
        mediaView.setVideoEventListener(
            object : VideoEventListener {
                override fun onVideoStarted() {
                }

                override fun onVideoEnded() {
                }

                override fun onReplay() {
                }

                override fun onPause() {
                }

                override fun onResume() {
                }

                // Only errors are handled: a non-null message is shown as a short toast.
                override fun onError(
                    videoErrorStatus: VideoErrorStatus,
                    errorMessage: String?,
                ) {
                    errorMessage?.let {
                        Toast.makeText(mediaView.context, errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onLanding() {
                }
            },
        )

        // With no product the whole price block is skipped, so the price views and compare button
        // keep whatever text and visibility they already have.
        ad.product?.let { product ->
            val discountRate = calculateDiscountRate(product.price, product.discountedPrice)
            // A discount is shown only when discountedPrice exists and the rate is positive. For
            // example, price 20000 and discountedPrice 15000 give 0.25, shown as "25%". A
            // discounted price equal to or above the price, or a zero price, falls to the plain
            // branch.
            if (product.discountedPrice != null && discountRate > 0) {
                priceTextView.text = formatPrice(context, product.discountedPrice)
                originalPriceTextView.text = formatPrice(context, product.price)
                discountRatioTextView.text = discountRateFormat.format(discountRate)

                originalPriceTextView.visibility = View.VISIBLE
                discountRatioTextView.visibility = View.VISIBLE
            } else {
                priceTextView.text = formatPrice(context, product.price)
                // The original price is cleared as well as hidden, so stale text from an earlier
                // bind does not linger.
                originalPriceTextView.text = ""

                originalPriceTextView.visibility = View.GONE
                discountRatioTextView.visibility = View.GONE
            }

            // When the button is hidden, its earlier listener is not removed, but a GONE view
            // cannot be tapped.
            if (!product.priceCheckUrl.isNullOrEmpty()) {
                comparePriceButton.visibility = View.VISIBLE
                comparePriceButton.setOnClickListener { view ->
                    openPriceCheck(nativeAd, product, view)
                }
            } else {
                comparePriceButton.visibility = View.GONE
            }
        }

        // The price texts are registered as extra clickable views; the compare button is not,
        // since it has its own listener.
        NativeAdViewBinderNew
            .Builder(nativeAdView, mediaView)
            .rewardView(rewardView)
            .addClickableView(discountRatioTextView)
            .addClickableView(priceTextView)
            .addClickableView(originalPriceTextView)
            .build()
            .bind(nativeAd)

        originalPriceTextView.requestLayout()
        priceTextView.requestLayout()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AdsAdapter.NativeAdViewHolder {
        val layoutInflater =
            parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val nativeAdView =
            layoutInflater.inflate(
                R.layout.bz_view_feed_shopping_ad_new,
                parent,
                false,
            ) as NativeAdView

        // The background is applied only if the layout has the button; the 10f corner size is in
        // pixels, not dp.
        nativeAdView.findViewById<ViewGroup>(R.id.comparePriceButton)?.let { button ->
            // Rounded background for the compare-price button
            val model =
                ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 10f)
                    .build()
            val shapeDrawable =
                MaterialShapeDrawable(model).apply {
                    fillColor =
                        ContextCompat.getColorStateList(
                            parent.context,
                            R.color.bz_background_seperator,
                        )
                }
            ViewCompat.setBackground(button, shapeDrawable)
        }

        return AdsAdapter.NativeAdViewHolder(nativeAdView)
    }

    /**
     * Returns the discount as a fraction of the original price, so 10000 and 7500 give 0.25. -1
     * marks a missing discounted price or a zero price, which also avoids dividing by zero. The
     * result is negative when the discounted price is above the price.
     */
    private fun calculateDiscountRate(price: Float, discountedPrice: Float?): Float {
        if (discountedPrice == null) return -1f
        if (price == 0f) return -1f
        return (price - discountedPrice) / price
    }

    /**
     * A null price yields an empty string; toLong truncates, so 9999.9 becomes 9999.
     */
    private fun formatPrice(context: Context, price: Float?): String {
        return price?.toLong()?.let { formatPriceUnit(context, it) } ?: ""
    }

    /**
     * The bzv_cps_price_unit string is used as the format pattern and receives the whole-number
     * price, formatted in the default locale.
     */
    private fun formatPriceUnit(context: Context, price: Long): String {
        return String.format(
            Locale.getDefault(),
            context.getString(R.string.bzv_cps_price_unit),
            price,
        )
    }
}
