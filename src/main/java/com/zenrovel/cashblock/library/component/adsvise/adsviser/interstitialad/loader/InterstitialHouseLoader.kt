/*
 * Downloads one image on a background thread and shows it in a full-screen dialog as the app's own
 * ad, reporting through the loader callback in the same way as the SDK-backed loaders. requestLoad
 * fetches and decodes the bitmap, then posts the result to the main thread. show builds the dialog
 * only once that bitmap is held. The destroyed flag, set by onDestroy, keeps a late download and
 * the dismissal onDestroy causes from reaching the callback.
 */
package com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.loader

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.zenrovel.cashblock.library.component.adsvise.AdsviseSettings
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserErrorUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.AdsviserNetworkUnit
import com.zenrovel.cashblock.library.component.adsvise.adsviser.interstitialad.InterstitialUnit
import java.net.URL

/**
 * The app's own ad: the image at houseImageUrl, full screen; a tap opens houseLandingUrl.
 */
internal class InterstitialHouseLoader(
    private val ownerActivity: Activity,
    private val houseImageUrl: String,
    private val houseLandingUrl: String,
    private val loaderCallback: InterstitialLoaderCallback,
) : InterstitialLoaderBase() {
    /**
     * Decoding runs on a plain thread, so its result is handed to the main looper before it
     * touches state or the callback.
     */
    private val main = Handler(Looper.getMainLooper())
    private var image: Bitmap? = null
    private var dialog: Dialog? = null
    private var destroyed = false

    override val loaderName: String
        get() = "InterstitialHouseLoader"

    override val interstitialUnit: InterstitialUnit
        get() = InterstitialUnit.INTERSTITIAL_HOUSE

    override val networkUnitNum: Int
        get() = AdsviserNetworkUnit.HOUSE.num

    /**
     * Loaded means a decoded bitmap is held; a failed download leaves it null.
     */
    override val isLoaded: Boolean
        get() = image != null

    override fun requestLoad() {
        AdsviseSettings.pixel.info(loaderName) { "requestLoad { image: $houseImageUrl }" }
        Thread {
            // Any failure to open, read or decode becomes null, as does data decodeStream cannot
            // turn into a bitmap; both end in onFailed with FAIL_LOAD.
            val bitmap = runCatching { URL(houseImageUrl).openStream().use { BitmapFactory.decodeStream(it) } }
                .onFailure { AdsviseSettings.pixel.error(it, loaderName) }
                .getOrNull()
            main.post {
                // A download that finishes after onDestroy is dropped, so a destroyed loader
                // neither keeps the bitmap nor reports.
                if (destroyed) return@post
                image = bitmap
                if (bitmap != null) loaderCallback.onLoaded(interstitialUnit, networkUnit)
                else loaderCallback.onFailed(AdsviserErrorUnit.of(code = AdsviserErrorUnit.FAIL_LOAD, networkUnit = networkUnit))
            }
        }.start()
    }

    override fun show(blockCallback: (Boolean) -> Unit) {
        val bitmap = image
        // Without an image, or with the activity finishing, no dialog is shown;
        // blockCallback(false) lets the caller move on.
        if (bitmap == null || ownerActivity.isFinishing) {
            blockCallback(false)
            return
        }
        val view = ImageView(ownerActivity).apply {
            setImageBitmap(bitmap)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener {
                loaderCallback.onClicked()
                // startActivity throws when no app can handle the URL; the error is logged and the
                // dialog still closes.
                runCatching { ownerActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(houseLandingUrl))) }
                    .onFailure { e -> AdsviseSettings.pixel.error(e, loaderName) }
                dialog?.dismiss()
            }
        }
        dialog = Dialog(ownerActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(view)
            // Any dismissal, by tap or back, reports a completed close. onDestroy sets destroyed
            // before dismissing, so its own dismissal is not reported.
            setOnDismissListener { if (!destroyed) loaderCallback.onClosed(completed = true) }
            show()
        }
        loaderCallback.onOpened()
        blockCallback(true)
    }

    override fun onPause() = Unit

    override fun onResume() = Unit

    override fun onDestroy() {
        destroyed = true
        dialog?.dismiss()
        dialog = null
        image = null
    }
}
