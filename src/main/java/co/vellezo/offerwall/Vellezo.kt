/*
 * Acts as the public entry point of the offerwall SDK, forwarding each call to VellezoInternal.
 * Some calls go through getInstance() to the shared instance. Those calls do nothing, and return
 * null or false, while VellezoInternal.shared is null. Other setters write straight onto
 * VellezoInternal's own properties, so they take effect whether or not a shared instance exists.
 * The reward queries read totals through the repository and reduce the result for simpler
 * callbacks.
 */
package co.vellezo.offerwall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.app.TaskStackBuilder
import co.vellezo.offerwall.data.RewardType
import co.vellezo.offerwall.module.PubAppModule
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.utils.VellezoLogger
import org.json.JSONException
import java.lang.reflect.InvocationTargetException

object Vellezo {

    var debugEnable: Boolean = false

    /**
     * Runs when the object is first used, so all four log levels start out enabled until a caller
     * passes false to setDebugEnabled.
     */
    init {
        setDebugEnabled(true)
    }

    @SuppressLint("Vellezo_Debug")
    @JvmStatic
    @Synchronized
    fun initialize(context: Context?, appId: String?) {
        // Delegates with a null package name. Both overloads are synchronized on this object, so
        // concurrent initialization calls run one at a time.
        initialize(context, appId, null)
    }

    @SuppressLint("Vellezo_Debug")
    @JvmStatic
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null) {
        // A null context makes the call a silent no-op.
        context ?: return
        try{
            VellezoInternal.initialize(context, appId, packageName)
        }catch (e: java.lang.Exception){
            VellezoLogger.i("error= %s", e.message)
        }
    }

    @JvmStatic
    @SuppressLint("Vellezo_Debug")
    fun setDebugEnabled(enable: Boolean) {
        this.debugEnable = enable
        VellezoLogger.setUseInfoLog(enable)
        // debugEnable was assigned just above, so every log level follows the same flag.
        VellezoLogger.setUseTraceLog(debugEnable)
        VellezoLogger.setUseWarnLog(debugEnable)
        VellezoLogger.setUseErrorLog(debugEnable)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun setUid(uid: String?) {
        getInstance()?.setUid(uid)
    }

    @JvmStatic
    fun getUid(): String? {
        return getInstance()?.params?.uid
    }

    @JvmStatic
    fun setOfferwallListener(offerwallListener: VellezoOfferwallListener) {
        getInstance()?.offerwallListener = offerwallListener
    }

    @JvmStatic
    fun setLifeCycleListener(listener: LifeCycleListener) {
        getInstance()?.lifeCycleListener = listener
    }

    @JvmStatic
    fun getOfferwallListener(): VellezoOfferwallListener? {
        return getInstance()?.offerwallListener
    }

    @JvmStatic
    @SuppressLint("Vellezo_Debug")
    fun setIsTester(enable: Boolean) {
        getInstance()?.isTester = enable
    }

    @JvmStatic
    fun setPubAppModule(clazz: Class<out PubAppModule>){
        getInstance()?.apply {
            try {
                // Requires the class to declare a constructor that takes a single Context. The
                // context passed is the one resolved inside the shared instance's scope.
                val pubAppModule = clazz.getDeclaredConstructor(Context::class.java).newInstance(context)
                this.pubAppModule = pubAppModule
            } catch (e: InstantiationException) {
                VellezoLogger.i("error= %s", e.toString())
            } catch (e: IllegalAccessException) {
                VellezoLogger.i("error= %s", e.toString())
            } catch (e: NoSuchMethodException) {
                VellezoLogger.i("error= %s", e.toString())
            } catch (e: InvocationTargetException) {
                // The exception the constructor itself threw is reported when there is one, rather
                // than the reflection wrapper.
                VellezoLogger.i("error= %s", (e.cause ?: e).toString())
            }
        }
    }

    @JvmStatic
    fun setPubAppModule(module: PubAppModule) {
        getInstance()?.apply {
            pubAppModule = module
            // Unlike the class-based overload, this one also installs the module's detail
            // fragment, but only when the module supplies one.
            module.ofwDetailFragment?.let {
                VellezoInternal.ofwDetailFragment = it
            }
        }
    }

    @JvmStatic
    fun show(viewUrl: String, extraParams: Map<String, String>? = null) {
        getInstance()?.show(viewUrl, null, extraParams)
    }

    @JvmStatic
    fun showOfferwall() {
        // A null ad id with keepParent true opens the offerwall without a specific ad.
        getInstance()?.showOfferwall(null, true)
    }

    @JvmStatic
    fun showOfferwall(tabSlug: String? = null, tagSlug: String? = null) {
        getInstance()?.showOfferwall(null, true, tabSlug = tabSlug, tagSlug = tagSlug)
    }

    fun isUsingNightModeResources(): Boolean {
        getInstance()?.apply {
            // Returns false when there is no shared instance. This method lacks @JvmStatic, so
            // Java callers reach it through INSTANCE.
            return isUsingNightModeResources
        }
        return false
    }

    @JvmStatic
    fun showOfferwall(tabSlug: String? = null, tagSlug: String? = null, externalStackBuilder: TaskStackBuilder? = null) {
        getInstance()?.showOfferwall(null, true, tabSlug = tabSlug, tagSlug = tagSlug, externalStackBuilder = externalStackBuilder)
    }

    @JvmStatic
    fun showOfferwall(adId: Int, keepParent: Boolean = false, tabSlug: String? = null, tagSlug: String? = null, extraParams: Map<String, String>? = null) {
        getInstance()?.showOfferwall(adId, keepParent, tabSlug = tabSlug, tagSlug = tagSlug, extraParams = extraParams)
    }

    @JvmStatic
    fun showOfferwall(adId: Int, keepParent: Boolean = false, tabSlug: String? = null, tagSlug: String? = null, extraParams: Map<String, String>? = null, externalStackBuilder: TaskStackBuilder? = null) {
        getInstance()?.showOfferwall(adId, keepParent, tabSlug = tabSlug, tagSlug = tagSlug, extraParams = extraParams, externalStackBuilder = externalStackBuilder)
    }

    @JvmStatic
    fun showOfferwallDetail(adId: Int, keepParent: Boolean = false, tabSlug: String? = null, tagSlug: String? = null, extraParams: Map<String, String>? = null) {
        // Forwards exactly as showOfferwall does with an ad id, so the two calls behave the same.
        getInstance()?.showOfferwall(adId, keepParent, tabSlug = tabSlug, tagSlug = tagSlug, extraParams = extraParams)
    }

    @JvmStatic
    fun showOfferwallDetail(adId: Int, keepParent: Boolean = false, tabSlug: String? = null, tagSlug: String? = null, extraParams: Map<String, String>? = null, externalStackBuilder: TaskStackBuilder? = null) {
        getInstance()?.showOfferwall(adId, keepParent, tabSlug = tabSlug, tagSlug = tagSlug, extraParams = extraParams, externalStackBuilder = externalStackBuilder)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun participate(adId: Int, callback: ParticipateCallback) {
        getInstance()?.participate(adId, callback)
    }

    @JvmStatic
    fun showHelp(){
        getInstance()?.showHelp(true)
    }

    @JvmStatic
    private fun getInstance(): VellezoInternal? {
        return VellezoInternal.shared
    }

    @JvmStatic
    fun setCustomOfwListPagerFragment(fragment: Class<out OfwListPagerFragment>){
        // These setters go straight to VellezoInternal, not through getInstance(), so they do not
        // depend on a shared instance.
        VellezoInternal.ofwListPagerFragment = fragment
    }

    @JvmStatic
    fun setCustomOfwListFragment(fragment: Class<out OfwListFragment>){
        VellezoInternal.ofwListFragment = fragment
    }

    @JvmStatic
    fun setWebViewActivity(activity: Class<out OfwDetailWebViewActivity>){
        VellezoInternal.webViewActivity = activity
    }

    @JvmStatic
    fun setCustomOfferwallDetailFragment(fragment: Class<out OfwDetailFragment>){
        VellezoInternal.ofwDetailFragment = fragment
    }

    @JvmStatic
    fun setRewardTypeName(name: String){
        VellezoInternal.rewardTypeName = name
    }

    @JvmStatic
    fun setActionbarBackButton(drawable: Drawable){
        VellezoInternal.customActionbarBackButtonDrawable = drawable
    }

    @JvmStatic
    fun setRewardUnit(name: String){
        VellezoInternal.rewardUnitName = name
    }

    @JvmStatic
    fun setDefaultSupportDescription(text: String){
        VellezoInternal.defaultSupportDescription = text
    }

    @JvmStatic
    fun setLoginListener(loginListener: LoginListener?){
        VellezoInternal.loginListener = loginListener
    }

    @JvmStatic
    fun setSupportPageTitleGravity(gravity: Int){
        VellezoInternal.supportTitleTextGravity = gravity
    }

    @JvmStatic
    fun availableRewardList(callback: (Map<RewardType, Int>) -> Unit) {
        VellezoInternal.repository.getTotalValidRewards { callback(it) }
    }

    @JvmStatic
    fun availableReward(callback: (name: String?, unit: String?, points: Int) -> Unit) {
        availableRewardList { map ->
            for(item in map){
                // Only the first entry the map's iterator yields is reported, with name and unit
                // passed as null. For a map holding 120 points of one type and 40 of another, the
                // callback receives the points of whichever entry comes first. An empty map never
                // invokes the callback.
                callback(null, null, item.value)
                break
            }
        }
    }

    @JvmStatic
    fun availableReward(callback: RewardCallback) {
        availableReward { name, unit, points ->
            callback.onCalculated(name, unit, points)
        }
    }

    @JvmStatic
    fun getServerTime(): Long {
        // Adds a stored server time gap to the device clock, defaulting to 0 when none is saved.
        // For example, a gap of 1500 shifts the result 1.5 seconds ahead of
        // System.currentTimeMillis().
        return System.currentTimeMillis() + PreferenceManager.getLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP, 0L)
    }

    @JvmStatic
    fun setServer(server: Server) {
        VellezoInternal.server = server
    }

    @JvmStatic
    fun getcurrentServer(): Server {
        return VellezoInternal.server
    }

    @JvmStatic
    fun getContactUrl(): String {
        return VellezoInternal.serverInfo.contactUrl
    }

    @JvmStatic
    fun setAppId(appId: String) {
        VellezoInternal.setAppId(appId)
    }

    @JvmStatic
    fun setUseSystemDialogInWebView(flag: Boolean) {
        VellezoInternal.useSystemDialogInSharedWebview = flag
    }

    @JvmStatic
    fun setUseContactActionBarAlter(flag: Boolean) {
        VellezoInternal.useContactActionBarAlter = flag
    }

    @JvmStatic
    fun setBirthYear(birthYear: Int) {
        VellezoInternal.setBirthYear(birthYear)
    }

    @JvmStatic
    fun setGender(gender: Gender) {
        VellezoInternal.setGender(gender)
    }

    @JvmStatic
    fun setConfig(config: VellezoConfig) {
        VellezoInternal.config = config
    }

    interface RewardCallback {
        /**
         * The body is empty by default, so implementers may leave it out and the callback then
         * does nothing.
         */
        fun onCalculated(name: String?, unit: String?, points: Int) {}
    }

    val sdkVersion: String
        get() = "2.7.0"
}
