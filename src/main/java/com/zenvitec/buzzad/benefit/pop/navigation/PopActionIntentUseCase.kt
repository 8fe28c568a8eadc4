/*
 * Launches the pop content screen when the user acts on the pop, optionally with a link. open
 * builds a PopContentActivity intent from the unit's PopConfig and the landing decision. If a URI
 * is present, it either stacks a browser intent after that intent or hands the URI to the content
 * intent, and in both cases asks the pop icon to close over RxBus. openActivities sends the whole
 * list as one PendingIntent, so the last intent ends up on top and the earlier ones sit beneath it
 * in the back stack.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.PopContentActivity
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServicePopIconState
import com.zenvitec.buzzad.benefit.pop.eventbus.PopIconState
import com.zenvitec.buzzad.benefit.pop.message.PopArticleMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import io.eldavik.hover.state.HoverViewState

class PopActionIntentUseCase {
    private fun closePopIcon() {
        val state = PopControlServicePopIconState(PopIconState.CLOSE)
        RxBus.publish(state)
    }

    @VisibleForTesting
    fun isPopArticleMessageViewClass(popMessageViewClass: Class<out PopMessageView>?): Boolean {
        // True when the given class is PopArticleMessageView or one of its subtypes. A null
        // class gives false.
        return popMessageViewClass?.let { PopArticleMessageView::class.java.isAssignableFrom(it) } ?: false
    }

    /**
     * A landing is shown only when all four conditions hold: the message view is an article view,
     * an article is present, it has a creative, and the hover view is in the previewed state. The
     * same article in any other hover state gives false.
     */
    @VisibleForTesting
    fun needToShowLanding(
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        state: HoverViewState
    ): Boolean {
        return isPopArticleMessageViewClass(popMessageViewClass) && nativeArticle != null && nativeArticle.article.creative != null && state is HoverViewState.Previewed
    }

    fun open(
        context: Context,
        stateType: HoverViewState,
        unitId: String,
        uriString: String?,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        popEventSession: PopEventSession?,
        entryPoint: EntryPoint?
    ) {
        val intents: MutableList<Intent> = ArrayList()
        val popContentIntent = createPopContentIntent(
            unitId,
            context,
            popMessageViewClass,
            nativeArticle,
            stateType,
            popEventSession,
            entryPoint
        )
        intents.add(popContentIntent)

        // A null or empty URI skips both link handling and closing the icon, so only the content
        // screen opens.
        if (uriString?.isNotEmpty() == true) {
            val uri = Uri.parse(uriString)
            val scheme = uri.scheme
            // A scheme such as https or http matches here and opens a separate browser activity
            // above the content screen. A scheme such as market, or an app-specific one, is
            // instead set as the data of the content intent.
            if (scheme != null && scheme.startsWith("http")) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = uri
                intents.add(browserIntent)
            } else {
                popContentIntent.data = uri
            }
            closePopIcon()
        }
        openActivities(context, intents.toTypedArray(), popEventSession)
    }

    fun openActivities(context: Context, intents: Array<Intent>, popEventSession: PopEventSession?) {
        // With a fixed request code, every call maps to the same PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its stored extras with those of the new intents instead of
        // keeping the old ones.
        val pendingIntent = PendingIntent.getActivities(
            context,
            PENDING_INTENT_REQUEST_CODE,
            intents,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        try {
            // A canceled PendingIntent is only logged, so the caller is not told that the launch
            // failed.
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            BuzzLog.e(TAG, "Unable to start Activities", e)
        }
    }

    private fun createPopContentIntent(
        unitId: String,
        context: Context,
        popMessageViewClass: Class<out PopMessageView>?,
        nativeArticle: NativeArticle?,
        viewState: HoverViewState,
        session: PopEventSession?,
        entryPoint: EntryPoint?
    ): Intent {
        // Throws IllegalStateException when no PopConfig is registered for this unit ID, before
        // any intent is built.
        val popConfig = BuzzAdBenefitBase.getInstance().config.getUnitConfig(unitId, PopConfig::class.java) ?: throw IllegalStateException("PopConfig must be set")
        val popContentIntent = Intent(context, PopContentActivity::class.java)
        popContentIntent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UNIT_ID", unitId)
        popContentIntent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_UTILITY_HANDLER_CLASS", popConfig.popUtilityLayoutHandlerClass)
        popContentIntent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_SHOW_LANDING", needToShowLanding(popMessageViewClass, nativeArticle, viewState))

        // The event session and the entry point travel in a nested bundle under the extra bundle
        // key, and either of them may be null.
        val landingBundle = Bundle()
        landingBundle.putParcelable("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_EVENT_SESSION", session)
        landingBundle.putParcelable("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_POP_ENTRY_POINT", entryPoint)
        popContentIntent.putExtra("com.zenvitec.buzzad.benefit.pop.PopContentActivity.EXTRA_BUNDLE", landingBundle)
        return popContentIntent
    }

    companion object {
        private const val TAG = "PopActionIntentUseCase"
        private const val PENDING_INTENT_REQUEST_CODE = 9999
    }
}
