/*
 * Keeps the push schedule state in DataStore and refreshes it from the server.
 * fetchPushHoursOption sends the app and user parameters through Retrofit. A non-empty reply is
 * stored as JSON and the hours of its entries become the hours option; a failure or empty reply
 * stores a built-in default of 09:00, 17:00 and 21:00 instead. The hours option and the push hours
 * set by setPushHours are stored under separate keys, and needToNotify reads only the push hours.
 * Writing either list stamps the last fetch time, which needToFetch compares against a one-day
 * interval.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushHttpClient
import com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote.PushParams
import com.zenvitec.buzzad.benefit.presentation.notification.domain.Injection
import com.zenvitec.lib.BuzzLog
import com.google.gson.Gson
import java.util.Calendar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushRepository(
    private val dataStore: DataStore,
    private val pushHourParser: PushHourParser
) {
    val TAG = "PushRepository"
    /**
     * Captured once at construction. authManager.userProfile is still read afresh on each fetch.
     */
    val appId: String = BuzzAdBenefitBase.getInstance().core.appId
    val authManager: AuthManager = BuzzAdBenefitBase.getInstance().core.authManager
    val retrofit =
        Injection.getRetrofit().create(PushHttpClient::class.java)

    private val PREF_KEY_LAST_FETCHED_AT =
        "com.zenvitec.buzzad.benefit.presentation.notification.PREF_KEY_LAST_FETCHED_AT"
    private val KEY_NOTI_PLUS_LAST_NOTIFIED_AT =
        "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_LAST_NOTIFIED_AT"
    private val KEY_NOTI_PLUS_HOURS_OPTION =
        "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS_OPTION"
    private val KEY_NOTI_PLUS_HOURS =
        "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_HOURS"
    private val KEY_NOTI_PLUS_REMOTE_CONFIG =
        "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_REMOTE_CONFIG"
    private val KEY_NOTI_PLUS_ENABLED =
        "com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_ENABLED"
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private val fetchInterval = 24 * 60 * 60 * 1000L

    private fun saveLastFetchedAt(lastFetchedAt: Long) {
        dataStore.set(PREF_KEY_LAST_FETCHED_AT, lastFetchedAt)
    }

    private fun getLastNotifiedAt(): Long {
        // -1 marks that no notification has been recorded yet. isNotNotifiedThisHour treats it,
        // like any value at or below zero, as never notified.
        return dataStore.get(KEY_NOTI_PLUS_LAST_NOTIFIED_AT, Long::class.java) ?: -1
    }

    private fun getHoursOptionValue(): String {
        return dataStore.get(KEY_NOTI_PLUS_HOURS_OPTION, String::class.java) ?: ""
    }

    private fun applyDefaultPushHours() {
        val defaultPushRemoteConfig = JSONObject("{\n" +
                "    \"configs\": [\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"09:00\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"17:00\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"title\": \"리워드 광고 구독하기\",\n" +
                "            \"description\": \"오직 한 시간, 너무 쉬운 포인트 쌓기 참여하세요!\",\n" +
                "            \"schedule_hour_minute\": \"21:00\"\n" +
                "        }\n" +
                "    ]\n" +
                "}")
        // The default is written to DataStore first and then read back through
        // getPushRemoteConfig, so its hours pass through the same Gson parsing as a server reply.
        setPushRemoteConfig(defaultPushRemoteConfig)
        var hoursOption = ""
        getPushRemoteConfig()?.configs?.forEach() {
            hoursOption += "${it.hour} "
        }
        // setPushHoursOption also stamps the last fetch time. After a failed or empty fetch,
        // needToFetch therefore stays false for a day instead of retrying at once.
        setPushHoursOption(hoursOption.trim())
    }

    fun fetchPushHoursOption(
        context: Context,
        onFetchResultListener: OnFetchResultListener
    ) {
        BuzzLog.d(TAG, "BuzzAdPush fetchPushHoursOption")
        val map = PushParams(
            context,
            appId,
            authManager.userProfile
        ).toMap()

        // enqueue runs the call asynchronously. In every branch the stored state is updated before
        // the listener is told the outcome, so the listener can read the new hours option.
        retrofit.fetchConfig(map)
            .enqueue(object : Callback<PushRemoteConfig> {
                override fun onFailure(call: Call<PushRemoteConfig>, t: Throwable) {
                    BuzzLog.e(TAG, "Failed to fetch notifications.", t)
                    applyDefaultPushHours()
                    onFetchResultListener.onFetchFail()
                }

                override fun onResponse(
                    call: Call<PushRemoteConfig>,
                    response: Response<PushRemoteConfig>
                ) {
                    if (response.isSuccessful) {
                        val pushRemoteConfig = response.body()
                        BuzzLog.d(TAG, "BuzzAdPush pushRemoteConfig = $pushRemoteConfig")
                        // A successful HTTP status with a null body or no config entries is
                        // treated like a failure: the defaults are stored and onFetchFail is
                        // called.
                        if (pushRemoteConfig == null || pushRemoteConfig.configs.isNullOrEmpty()) {
                            BuzzLog.e(TAG, "Fetch notifications empty response")
                            applyDefaultPushHours()
                            onFetchResultListener.onFetchFail()
                            return
                        }
                        saveRemoteConfig(pushRemoteConfig)
                        onFetchResultListener.onFetchSuccess()
                    } else {
                        BuzzLog.e(TAG, "Fetch notifications empty response")
                        applyDefaultPushHours()
                        onFetchResultListener.onFetchFail()
                        return
                    }
                }
            })
    }

    fun getPushHours(): String {
        return dataStore.get(KEY_NOTI_PLUS_HOURS, String::class.java) ?: ""
    }

    fun getPushHoursOption(): List<Int> {
        val stringOfPushHoursOption = getHoursOptionValue()
        return pushHourParser.convertFormattedStringToHours(stringOfPushHoursOption)
    }

    fun getPushRemoteConfig(): PushRemoteConfig? {
        val gson = Gson()
        val stringOfPushRemoteConfig =
            dataStore.get(KEY_NOTI_PLUS_REMOTE_CONFIG, String::class.java)
        // Returns null when nothing has been stored. A new Gson instance is created on each call.
        return if (stringOfPushRemoteConfig != null) {
            gson.fromJson(stringOfPushRemoteConfig, PushRemoteConfig::class.java)
        } else {
            null
        }
    }

    fun isPushEnabled(): Boolean {
        return dataStore.get(KEY_NOTI_PLUS_ENABLED, Boolean::class.java) ?: false
    }

    /**
     * True when the last notification was more than an hour ago. Also true when there has never
     * been one, since lastNotifiedAt is then -1.
     */
    fun needToClearNotification(): Boolean {
        val now = System.currentTimeMillis()
        val lastNotifiedAt = getLastNotifiedAt() // 1시간
        // Example: a notification 90 minutes ago gives 5,400,000 > 3,600,000, so the result is
        // true; one 30 minutes ago gives false.
        return now - lastNotifiedAt > 60 * 60 * 1000
    }

    fun needToFetch(): Boolean {
        val lastFetchedAt = getLastFetchedAt()
        // With no fetch ever recorded, fetch at once. Otherwise fetch only when more than a day
        // has passed and the stored hours option is non-empty.
        if (lastFetchedAt == null) {
            BuzzLog.d(TAG, "BuzzAdPush needToFetch true")
            return true
        }
        val result = lastFetchedAt + fetchInterval < System.currentTimeMillis() && getPushHoursOption().isNotEmpty()
        BuzzLog.d(TAG, "BuzzAdPush needToFetch $result")
        return result
    }

    /**
     * Notifies at most once per listed hour on a given day.
     */
    fun needToNotify(): Boolean {
        // Only the chosen push hours are checked, not the hours option. Example: with hours "9 17
        // 21" at 17:20, the result is true unless the last notification also fell in hour 17 of
        // this day of year. In that case the loop moves on and, finding no other match, returns
        // false.
        val hours = pushHourParser.convertFormattedStringToHours(getPushHours())

        val calendar = Calendar.getInstance()
        val currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY)

        for (hour in hours) {
            if (currentHourOfDay == hour) {
                if (!isNotNotifiedThisHour(currentDayOfYear, currentHourOfDay)) {
                    continue
                }
                BuzzLog.d(TAG, "BuzzAdPush needToNotify true")
                return true
            }
        }
        BuzzLog.d(TAG, "BuzzAdPush needToNotify false")
        return false
    }

    fun setLastNotifiedAt() {
        // needToNotify and needToClearNotification both measure from this stored time.
        dataStore.set(KEY_NOTI_PLUS_LAST_NOTIFIED_AT, Calendar.getInstance().timeInMillis)
    }

    fun setPushEnabled(enable: Boolean) {
        dataStore.set(KEY_NOTI_PLUS_ENABLED, enable)
    }

    fun setPushHours(hours: List<Int>) {
        dataStore.set(KEY_NOTI_PLUS_HOURS, pushHourParser.convertHoursToFormattedString(hours))
        // Choosing hours also resets the fetch timer, which pushes the next server fetch back by a
        // day.
        saveLastFetchedAt(System.currentTimeMillis())
    }

    fun setPushHoursOption(pushHoursOption: String) {
        dataStore.set(KEY_NOTI_PLUS_HOURS_OPTION, pushHoursOption)
        saveLastFetchedAt(System.currentTimeMillis())
    }

    fun setPushRemoteConfig(jsonObject: JSONObject) {

        dataStore.set(KEY_NOTI_PLUS_REMOTE_CONFIG, jsonObject.toString())
    }

    private fun getLastFetchedAt(): Long? {
        return dataStore.get(PREF_KEY_LAST_FETCHED_AT, Long::class.java)
    }

    private fun saveRemoteConfig(pushRemoteConfig: PushRemoteConfig) {
        val gson = Gson()
        // The reply is turned back into JSON and stored the same way as the default, then read
        // back. Both paths therefore derive the hours option in the same way.
        val jsonString = gson.toJson(pushRemoteConfig)
        setPushRemoteConfig(JSONObject(jsonString))
        var hoursOption = ""
        getPushRemoteConfig()?.configs?.forEach() {
            hoursOption += "${it.hour} "
        }
        setPushHoursOption(hoursOption.trim())
    }

    private fun isNotNotifiedThisHour(
        currentDayOfYear: Int,
        currentHourOfDay: Int
    ): Boolean {
        val lastNotifiedAt = getLastNotifiedAt()
        // Zero or the -1 default means no notification has been recorded, so the current hour
        // counts as not yet notified.
        if (lastNotifiedAt <= 0) {
            return true
        }
        val lastNotifiedTime = Calendar.getInstance()
        lastNotifiedTime.timeInMillis = lastNotifiedAt
        val lastNotifiedDayOfYear = lastNotifiedTime.get(Calendar.DAY_OF_YEAR)
        val lastNotifiedHourOfDay = lastNotifiedTime.get(Calendar.HOUR_OF_DAY)
        // Not notified when the stored time falls on another day of year or in another hour. Both
        // values are taken in the default time zone used by Calendar.getInstance().
        return lastNotifiedDayOfYear != currentDayOfYear || lastNotifiedHourOfDay != currentHourOfDay
    }

    /**
     * Results of fetchPushHoursOption. One of the two is called per fetch, after the stored config
     * and hours option have been written.
     */
    interface OnFetchResultListener {
        fun onFetchSuccess()
        fun onFetchFail()
    }
}
