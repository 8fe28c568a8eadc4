/*
 * Keeps the feed session id in the "feed_session" preferences file, reading and writing it through
 * the feedSessionId property.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.content.SharedPreferences
import com.zenvitec.buzzad.benefit.presentation.PreferenceHelper

/**
 * 피드 세션 ID 를 관리하기 위한 클래스
 */
class FeedSessionIdRepository(context: Context) {

    private val prefs: SharedPreferences = PreferenceHelper.getPrefs(context, "feed_session")

    /**
     * Each set writes through PreferenceHelper. A get before any set returns the "" default.
     */
    var feedSessionId: String
        get() = prefs.getString("feed_session_id", "") as String
        set(value) = PreferenceHelper.setValue(prefs, "feed_session_id", value)

    companion object
}
