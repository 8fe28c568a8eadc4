/*
 * Builds the pop feed header and, when a custom preview message applies, adds it as a tappable
 * card. onCreateView injects the configs and inflates the header. It then builds a
 * CustomPreviewMessageUseCase from a preference-backed DataStore and the pop unit id; with no unit
 * id, no card is added. addCustomPreviewMessage shows the card only if the use case returns a
 * config that is valid for the current time. The card's icon, call-to-action and deep-link
 * handling are split into small methods that subclasses and tests can call.
 */
package com.zenvitec.buzzad.benefit.pop.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase
import com.zenvitec.buzzad.benefit.pop.preview.domain.Injection
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessage
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.CustomPreviewMessageConfig
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.imageloader.ImageLoader
import com.zenvitec.lib.BuzzLog
import javax.inject.Inject

open class DefaultPopHeaderViewAdapter : FeedHeaderViewAdapter {
    @Inject
    internal lateinit var popConfig: PopConfig

    /**
     * Handed to the custom preview message repository, so it must be injected before
     * createCustomPreviewMessageUseCase runs.
     */
    @Inject
    internal lateinit var popRemoteConfig: PopRemoteConfig

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        // Injection has to come first; the use case built two lines down reads popRemoteConfig,
        // which throws if still uninitialized.
        BuzzAdPopInternal.getComponent().inject(this)
        val view: View = LayoutInflater.from(context).inflate(R.layout.bz_view_pop_feed_header, parent, false)
        val customPreviewMessageUseCase: CustomPreviewMessageUseCase? =
            createCustomPreviewMessageUseCase(context)
        if (customPreviewMessageUseCase != null) {
            addCustomPreviewMessage(context, parent, view, customPreviewMessageUseCase)
        }
        return view
    }

    private fun addCustomPreviewMessage(
        context: Context,
        parent: ViewGroup?,
        view: View,
        customPreviewMessageUseCase: CustomPreviewMessageUseCase
    ) {
        val customPreviewMessageLayout: ViewGroup = view.findViewById(R.id.customPreviewMessageLayout)
        val customPreviewMessageConfig: CustomPreviewMessageConfig? =
            customPreviewMessageUseCase.getCustomPreviewMessageConfig()
        // Passes the current wall-clock time in milliseconds; when there is no config or the check
        // is false, the layout is left as inflated and nothing is added.
        if (customPreviewMessageConfig != null && customPreviewMessageUseCase.isValidPeriodAndTime(
                System.currentTimeMillis(), customPreviewMessageConfig
            )
        ) {
            // Only message, landingUrl and iconUrl from the config reach the card view.
            val messageView: View? = getCustomPreviewMessageLayout(
                context, parent, CustomPreviewMessage(
                    customPreviewMessageConfig.message,
                    customPreviewMessageConfig.landingUrl,
                    customPreviewMessageConfig.iconUrl
                )
            )
            // A subclass override that returns null leaves the layout untouched.
            if (messageView != null) {
                customPreviewMessageLayout.visibility = View.VISIBLE
                customPreviewMessageLayout.addView(messageView)
            }
        }
    }

    /**
     * Preferences are keyed by the app id from the core instance, so each app id reads its own
     * stored data.
     */
    private fun createDataStore(context: Context): DataStore {
        return PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    }

    /**
     * Overridable card builder; the default inflates the stock layout, sets the title, tints the
     * CTA with the theme's primary color and delegates icon and click setup.
     */
    protected open fun getCustomPreviewMessageLayout(
        context: Context,
        parent: ViewGroup?,
        customPreviewMessage: CustomPreviewMessage
    ): View? {
        val customPreviewMessageView: View = LayoutInflater.from(context)
            .inflate(R.layout.bz_pop_view_default_custom_preview_message, parent, false)
        val titleView: TextView = customPreviewMessageView.findViewById(R.id.textCustomPreviewMessageTitle)
        val iconView: ImageView = customPreviewMessageView.findViewById(R.id.imageCustomPreviewMessageIcon)
        val customPreviewMessageCta: TextView =
            customPreviewMessageView.findViewById(R.id.textCustomPreviewMessageCta)
        titleView.setText(customPreviewMessage.message)
        customPreviewMessageCta.setTextColor(BuzzAdTheme.globalTheme.colorPrimary(context))
        setCustomPreviewMessageIcon(iconView, customPreviewMessage.iconUrl)
        setCustomPreviewMessageCta(
            context,
            customPreviewMessage,
            customPreviewMessageView,
            customPreviewMessageCta
        )
        return customPreviewMessageView
    }

    /**
     * Does nothing: the header content is fixed at creation and the reward value is not used.
     */
    override fun onBindView(view: View, reward: Int) {
    }

    override fun onDestroyView() {
    }

    @VisibleForTesting
    fun setCustomPreviewMessageIcon(
        imagePreviewMessageIcon: ImageView,
        iconUrl: String?
    ) {
        // A null or empty URL hides the icon instead of leaving an empty slot; any other value
        // makes it visible and starts loading.
        if (iconUrl == null || iconUrl.isEmpty()) {
            imagePreviewMessageIcon.visibility = View.GONE
        } else {
            imagePreviewMessageIcon.visibility = View.VISIBLE
            displayIcon(imagePreviewMessageIcon, iconUrl)
        }
    }

    @VisibleForTesting
    fun setCustomPreviewMessageCta(
        context: Context,
        customPreviewMessage: CustomPreviewMessage,
        viewCustomPreviewMessage: View,
        customPreviewMessageCta: TextView
    ) {
        // TextUtils.isEmpty is true for both null and "", so either hides the CTA. A non-empty URL
        // makes the whole card, not only the CTA text, open the link.
        if (!TextUtils.isEmpty(customPreviewMessage.landingUrl)) {
            customPreviewMessageCta.visibility = View.VISIBLE
            viewCustomPreviewMessage.setOnClickListener(
                View.OnClickListener {
                    startDeeplinkActivity(
                        context,
                        customPreviewMessage.landingUrl
                    )
                })
        } else {
            customPreviewMessageCta.visibility = View.GONE
            // Clears any earlier listener so a rebound card without a link does not keep the old
            // target.
            viewCustomPreviewMessage.setOnClickListener(null)
        }
    }

    @VisibleForTesting
    fun displayIcon(imagePreviewMessageIcon: ImageView?, iconUrl: String?) {
        // A null view is ignored; otherwise a new BuzzImageLoader is created per call from the
        // view's own context.
        if (imagePreviewMessageIcon != null) {
            val imageLoader: ImageLoader = BuzzImageLoader(imagePreviewMessageIcon.getContext())
            imageLoader.displayImage(iconUrl, imagePreviewMessageIcon)
        }
    }

    /**
     * Opens landingUrl with an ACTION_VIEW intent, letting the system choose the handling app.
     */
    protected fun startDeeplinkActivity(context: Context, landingUrl: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(landingUrl)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            BuzzLog.d(TAG, "Fail to launch deep link")
        }
    }

    private fun createCustomPreviewMessageUseCase(context: Context): CustomPreviewMessageUseCase? {
        val dataStore: DataStore = createDataStore(context)
        // A null unit id means no PopConfig is registered, and the caller then skips the preview
        // message.
        val unitId: String? = popUnitId
        if (unitId == null) {
            return null
        }
        return CustomPreviewMessageUseCase(
            unitId, Injection.getCustomPreviewMessageRepository(dataStore, popRemoteConfig)
        )
    }

    /**
     * Looked up anew on each access from the global unit configs; null when no PopConfig is
     * registered, otherwise that config's unitId.
     */
    private val popUnitId: String?
        get() {
            val config: PopConfig? = BuzzAdBenefitBase.getInstance().config
                .getUnitConfig(PopConfig::class.java)
            return if (config == null) {
                null
            } else {
                config.unitId
            }
        }

    companion object {
        /**
         * Log tag for the deep-link failure message.
         */
        const val TAG = "DefaultPopHeaderViewAdapter"
    }
}
