/*
 * Parses a VAST tag from LoadFromTag with a pull parser, then dispatches the click through before
 * loading the media file. Parsing finishes before any dispatch, so a malformed tag dispatches
 * nothing and is only logged.
 */
package com.zenvitec.buzzvideo.middlewares

import com.zenvitec.buzzvideo.redux.Action
import com.zenvitec.buzzvideo.redux.DispatchFunction
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store
import android.util.Xml
import com.zenvitec.buzzvideo.redux.CampaignAction
import com.zenvitec.buzzvideo.redux.VideoAction
import com.zenvitec.lib.BuzzLog
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader
import javax.inject.Inject

/**
 * Reads the campaign's VAST tag: its first media file is loaded into the player and its click
 * through becomes the campaign's.
 */
class VideoLoaderMiddleware<T> @Inject constructor() : Middleware<T> {
    override fun invoke(store: Store<T>, action: Action, next: DispatchFunction) {
        next.dispatch(action)
        // An empty tag is skipped here, though the reducer still stores it in the campaign state.
        if (action is VideoAction.LoadFromTag && action.vastTag.isNotEmpty()) {
            try {
                val vast = parse(action.vastTag)
                vast["ClickThrough"]?.let { store.dispatch(CampaignAction.SetVastClickThrough(it)) }
                vast["MediaFile"]?.let { store.dispatch(VideoAction.Load(it)) }
            } catch (e: Exception) {
                BuzzLog.e(TAG, "Invalid VAST tag", e)
            }
        }
    }

    private fun parse(vastTag: String): Map<String, String> {
        val values = mutableMapOf<String, String>()
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(vastTag))
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            // Only the first MediaFile and ClickThrough are kept. Later ones are ignored because
            // their name is already in the map.
            if (event == XmlPullParser.START_TAG && parser.name in TAGS && parser.name !in values) {
                // nextText reads the element's text and throws if the element holds child
                // elements; the caller's catch logs that.
                values[parser.name] = parser.nextText().trim()
            }
            event = parser.next()
        }
        return values
    }

    companion object {
        private const val TAG = "VideoLoaderMiddleware"
        private val TAGS = setOf("MediaFile", "ClickThrough")
    }
}
