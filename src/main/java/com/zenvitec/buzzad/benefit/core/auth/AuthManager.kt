/*
 * Holds the current user profile and auth token, and keeps both in DataStore so they outlast the
 * process. setUserProfile decides whether the session is kept, cleared, or fetched again.
 * requestSession posts to the auth server on the io scheduler; when the answer comes it stores the
 * new session key, device id and token. store, clear and that storing block all lock the same
 * instance, so the profile and token change together.
 */
package com.zenvitec.buzzad.benefit.core.auth

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.event.SessionChangedEvent
import com.zenvitec.buzzad.benefit.event.SessionReadyEvent
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.rxbus.RxBus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import javax.inject.Inject

/**
 * Keeps the user profile and its session. Setting a profile of another user, or one without the
 * session key, drops the old session (SessionChangedEvent) and asks the auth server for a new one
 * (SessionReadyEvent).
 */
@BuzzAdBenefitScope
class AuthManager @Inject constructor(
    @AppId private val appId: String,
    private val dataStore: DataStore,
) : BuzzAdSessionRepository {
    /**
     * A client of its own, used only for the session request.
     */
    private val httpClient = OkHttpClient()

    /**
     * Starts from the stored profile, or from an empty one when the store returns none.
     */
    override var userProfile: UserProfile = dataStore.get(KEY_USER_PROFILE, UserProfile::class.java)
        ?: UserProfile.Builder().build()
        private set

    var authToken: String? = dataStore.get(KEY_AUTH_TOKEN, String::class.java)
        private set

    /**
     * Needs both values. Right after a profile change the session key and token are null until
     * requestSession finishes.
     */
    fun hasSession(): Boolean = userProfile.sessionKey != null && authToken != null

    fun setUserProfile(profile: UserProfile?) {
        val previous = userProfile
        // A null profile logs the user out: clear deletes both stored values.
        if (profile == null) {
            clear()
            return
        }
        // The same user with the current session key keeps the session; a profile without a
        // session key (or of another user) asks for a new one.
        if (profile.userId == previous.userId && profile.sessionKey != null && profile.sessionKey == previous.sessionKey) {
            // Keeps the current token while the profile's other fields are replaced.
            store(profile, authToken)
            return
        }
        // Saves the profile without a session key and drops the token first, so hasSession is
        // false while the new session is requested.
        store(UserProfile.Builder(profile).sessionKey(null).build(), null)
        // The event is published only when a session existed before.
        if (previous.sessionKey != null) {
            RxBus.publish(SessionChangedEvent())
        }
        if (profile.userId != null) {
            // Without a user id no session is requested and the profile stays unregistered. A
            // failed request is only logged and is not retried.
            requestSession(profile).subscribe({ }, { BuzzLog.e(TAG, "Failed to make a session", it) })
        }
    }

    /**
     * Wraps a blocking HTTP call in fromCallable and runs it on the io scheduler. A non-2xx status
     * becomes an error of the Single.
     */
    private fun requestSession(profile: UserProfile): Single<UserProfile> = Single.fromCallable {
        val body = FormBody.Builder()
            .add("app_id", appId)
            .add("user_id", profile.userId!!)
            .apply { profile.adId?.let { add("ifa", it) } }
            .build()
        val request = Request.Builder().url(ServerUrlSettings[ServerDomain.AUTH, "/sessions"].url).post(body).build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IllegalStateException("session: HTTP ${response.code()}")
            // Reads session_key, device_id and auth_token. If a field is missing, the read throws
            // and the Single fails without storing anything.
            val json = Gson().fromJson(response.body()!!.string(), JsonObject::class.java)
            val session = UserProfile.Builder(profile)
                .sessionKey(json.get("session_key").asString)
                .userDeviceId(json.get("device_id").asLong)
                .build()
            synchronized(this) {
                // A later profile with another user wins over this answer.
                if (userProfile.userId == profile.userId) {
                    // Builds on the profile stored now rather than the one sent, so fields changed
                    // while the request ran are kept.
                    store(UserProfile.Builder(userProfile).sessionKey(session.sessionKey).userDeviceId(session.userDeviceId).build(),
                        json.get("auth_token").asString)
                    RxBus.publish(SessionReadyEvent())
                }
            }
            // setUserProfile ignores this value; the stored profile is the one that counts.
            session
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Updates memory and storage together under the instance lock. A null token deletes the stored
     * one instead of writing it.
     */
    @Synchronized
    private fun store(profile: UserProfile, token: String?) {
        userProfile = profile
        authToken = token
        dataStore.set(KEY_USER_PROFILE, profile)
        if (token != null) dataStore.set(KEY_AUTH_TOKEN, token) else dataStore.delete(KEY_AUTH_TOKEN)
    }

    @Synchronized
    private fun clear() {
        // Read before the reset, so SessionChangedEvent is published only when a session was
        // actually dropped.
        val hadSession = userProfile.sessionKey != null
        userProfile = UserProfile.Builder().build()
        authToken = null
        dataStore.delete(KEY_USER_PROFILE)
        dataStore.delete(KEY_AUTH_TOKEN)
        if (hadSession) RxBus.publish(SessionChangedEvent())
    }

    companion object {
        private const val TAG = "AuthManager"
        private const val KEY_USER_PROFILE = "user-profile"
        private const val KEY_AUTH_TOKEN = "auth-token"
    }
}
