/*
 * Holds the SDK's process-wide state in one object: a weak application context, user and app
 * parameters, the ad repository, the chosen server, and the screen and view classes to launch.
 * initialize must run first. It stores the context, builds the repository and parameters from
 * stored preferences, registers the install receiver and lifecycle callbacks, and then checks
 * stored packages for installs. After that, the user setters write each value both to params and
 * to preferences, and the show methods build intents, often through VellezoUriParser, and start
 * them with the application context. Changing server clears the repository and re-initializes the
 * API objects, so later requests use the new URLs.
 */
package co.vellezo.offerwall

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.Gravity

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.api.LogicListApi
import co.vellezo.offerwall.api.PostbackApi
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.data.source.local.MemoryCacheAdDataSource
import co.vellezo.offerwall.data.source.remote.CSServerAdDataSource
import co.vellezo.offerwall.module.PubAppModule
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.receivers.InstallReceiver
import co.vellezo.offerwall.ui.VellezoErrorView
import co.vellezo.offerwall.ui.VellezoNetworkErrorView
import co.vellezo.offerwall.ui.DefaultErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.activity.OfwDetailWebViewActivity
import co.vellezo.offerwall.ui.activity.OfwListActivity
import co.vellezo.offerwall.ui.activity.OfwSupportActivity
import co.vellezo.offerwall.ui.base.detail.OfwDetailFragment
import co.vellezo.offerwall.ui.base.list.OfwListFragment
import co.vellezo.offerwall.ui.base.listpager.OfwListPagerFragment
import co.vellezo.offerwall.ui.renew.RenewOfwDetailFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListFragment
import co.vellezo.offerwall.ui.renew.RenewOfwListPagerFragment
import co.vellezo.offerwall.utils.VellezoLogger

import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONException

/**
 * shared returns this object only after initialize has assigned applicationContext, so callers can
 * null-check shared instead of touching the lateinit fields below.
 */
object VellezoInternal : IVellezo {
    /**
     * Held weakly so this object never keeps a Context alive. Every use reads through context,
     * which yields null once the context is collected, and the context-based methods then skip
     * their work.
     */
    private lateinit var applicationContext: WeakReference<Context>
    /**
     * Assigned only in initLocal. setUid, setBirthYear and setGender do nothing before then, but
     * appId, setAppId and runTest read it directly, so they need initialize to have run first.
     */
    lateinit var params: VellezoParameters
    /**
     * Built in initLocal, so the server setter (on an actual change), setUid and showOfferwall all
     * need initialize first.
     */
    lateinit var repository: AdRepository

    var tempActivity: AppCompatActivity? = null
    val context: Context? get() = applicationContext.get()
    override var offerwallListener: VellezoOfferwallListener? = null
    var loginListener: LoginListener? = null
    var lifeCycleListener: LifeCycleListener? = null

    /**
     * Kept so registerInstallReceiver can unregister the previous receiver before it registers a
     * new one.
     */
    var installReceiver: InstallReceiver? = null
    var config: VellezoConfig = VellezoConfig()
    /**
     * Replaced by a fresh VellezoSession on every showOfferwall call.
     */
    var session: VellezoSession = VellezoSession()
    var isTester = false
    var pubAppModule: PubAppModule? = null

    // 퍼블리셔 모듈이 지정한 클래스가 있으면 그것을 우선 사용
    var ofwListPagerFragment: Class<out OfwListPagerFragment> = RenewOfwListPagerFragment::class.java
        get() = pubAppModule?.ofwListPagerFragment ?: field
    var ofwListFragment: Class<out OfwListFragment> = RenewOfwListFragment::class.java
        get() = pubAppModule?.ofwListFragment ?: field
    var ofwDetailFragment: Class<out OfwDetailFragment> = RenewOfwDetailFragment::class.java
        get() = pubAppModule?.ofwDetailFragment ?: field

    /**
     * Unlike detailWebViewActivity below, this has no getter override, so a publisher module does
     * not replace it; only direct assignment does.
     */
    var webViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java
    var detailWebViewActivity: Class<out OfwDetailWebViewActivity> = OfwDetailWebViewActivity::class.java
        get() = pubAppModule?.ofwDetailWebViewActivity ?: field
    var supportActivity: Class<out OfwSupportActivity> = OfwSupportActivity::class.java
        get() = pubAppModule?.ofwSupportActivity ?: field
    var networkErrorView: Class<out VellezoNetworkErrorView> = DefaultNetworkErrorView::class.java
        get() = pubAppModule?.networkErrorView ?: field
    var errorView: Class<out VellezoErrorView> = DefaultErrorView::class.java
        get() = pubAppModule?.errorView ?: field

    var customActionbarBackButtonDrawable: Drawable? = null
    internal var rewardTypeName = "리워드"
    /**
     * The getter does not read the backing field. Each read resolves the color resource again and
     * returns 0 once the context is gone.
     */
    internal var highLightTextColor: Int = 0
        get() = context?.let { ContextCompat.getColor(it, R.color.colorVellezoHighLightText) } ?: 0
    internal var rewardUnitName = ""
    var defaultSupportDescription = "이용문의"
    var supportTitleTextGravity: Int = Gravity.CENTER
    /**
     * Follows the same pattern as highLightTextColor: each read resolves the support action bar
     * color resource, and the result is 0 without a context.
     */
    var supportActionbarColor: Int = 0
        get() = context?.let { ContextCompat.getColor(it, R.color.colorVellezoSupportActionbarBackground) } ?: 0
    internal var defaultRewardIcon: Int = R.drawable.ic_cash_yellow
    var useSystemDialogInSharedWebview = false
    var useContactActionBarAlter = false

    /**
     * Assigning the current value returns at once. Setting Production before initialize therefore
     * never touches the lateinit repository, but switching to any other server does, so that needs
     * initialize first.
     */
    var server = Server.Production
        set(value) {
            if (field == value) return

            field = value

            VellezoLogger.i("Server Change -> ${field.name}")

            // The cache is cleared first, `serverInfo` is switched next, and `LogicApi` and
            // `LogicListApi` are re-initialized last, so cached ads and the API never mix data from
            // two servers.
            repository.clearAll()

            // Development and Staging use fixed URL sets. Any other server uses its own urls and
            // falls back to the production set when those are null.
            serverInfo = when (field) {
                Server.Development -> Constants.DEVELOPMENT_URLS
                Server.Staging -> Constants.STAGING_URLS
                else -> field.urls ?: Constants.PRODUCTION_URLS
            }

            LogicApi.reInit()
            LogicListApi.reInit()
        }
    /**
     * In this object only the server setter assigns it. Until the first change it holds the
     * production set, which matches the default server.
     */
    var serverInfo: Constants.UrlInfo = Constants.PRODUCTION_URLS

    /**
     * Synchronized on the object, so two threads cannot both pass the shared check. It returns
     * false on a repeat call, throws for a null context, and returns true otherwise.
     */
    @Synchronized
    fun initialize(context: Context?, appId: String? = null, packageName: String? = null): Boolean {
        if (shared != null) {
            VellezoLogger.i("VelleZo is already initialized")
            return false
        }

        if (context == null) throw InvalidParameterException("VelleZo must be initialized with a valid context")

        VellezoLogger.i("Initializing VelleZo version ${Vellezo.sdkVersion}")
        // Stores the application context rather than the caller's context. From this line
        // isInitialized is true, so a later call returns false even if initLocal throws below for
        // a missing appId.
        applicationContext = WeakReference(context.applicationContext)
        initLocal(appId, packageName)
        checkInstallPackages()
        return true
    }

    /**
     * Becomes true as soon as initialize assigns applicationContext, which happens before
     * initLocal runs.
     */
    val isInitialized: Boolean
        get() = this::applicationContext.isInitialized

    /**
     * Runs only while the weak context is still alive. The preference managers are initialized
     * before any read, and the repository is built before the appId check, so the repository
     * exists even when that check throws.
     */
    private fun initLocal(appId: String?, packageName: String?) {
        context?.let { context ->
            PreferenceManager.initialize(context)
            CorePreferenceManager.initialize(context)
            repository = AdRepository(MemoryCacheAdDataSource(), CSServerAdDataSource())

            if (appId == null) throw InvalidParameterException("VelleZo must be initialized with a valid app id")
            // A null or blank argument falls back to the host app's own package name; for example,
            // "" and "  " both give context.packageName.
            val packageName = if (packageName.isNullOrBlank()) context.packageName else packageName

            // Written only when absent, so it keeps the time of the very first run. The format
            // yields a local time with a numeric zone offset such as +0900.
            if (CorePreferenceManager.getString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME) == null) { // 최초 실행
                CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.FIRST_LAUNCH_TIME, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date()))
            }

            try {
                // Reads the host's own package (not the packageName argument) and rewrites its
                // install and update times on every initialize. Any failure is only logged and
                // does not stop initialization.
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val formatterFirstInstallTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(pInfo.firstInstallTime))
                VellezoLogger.i("firstInstallTime = $formatterFirstInstallTime")
                CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.FIRST_INSTALL_TIME, formatterFirstInstallTime)

                val formatterLastUpdateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(Date(pInfo.lastUpdateTime))
                VellezoLogger.i("lastUpdateTime= $formatterLastUpdateTime")
                CorePreferenceManager.setString(CorePreferenceManager.Companion.Field.LAST_UPDATE_TIME, formatterLastUpdateTime)

            } catch (e: Exception) {
                VellezoLogger.i("timestamp e = $e")
            }
            
            // Restores the user saved in earlier runs. Int.MIN_VALUE marks "no stored birth year"
            // and leaves the VellezoParameters default in place, and a missing gender becomes
            // Gender.UNKNOWN.
            params = VellezoParameters(context, appId, packageName).apply {
                uid = PreferenceManager.getString(PreferenceManager.Companion.Field.USER_ID)
                val birthYear = PreferenceManager.getInt(PreferenceManager.Companion.Field.BIRTH_YEAR, Int.MIN_VALUE)
                if (birthYear != Int.MIN_VALUE) this.birthYear = birthYear
                gender = PreferenceManager.getString(PreferenceManager.Companion.Field.GENDER)?.let { Gender.fromValue(it) } ?: Gender.UNKNOWN
                this.appId = appId
            }

            // API 26 이상에서만 설치 리시버를 동적으로 등록
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerInstallReceiver(context)
            }
            (context as? Application)?.registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks)
        }
    }

    /**
     * Changes only the in-memory appId and persists nothing, so the next process starts again from
     * the appId passed to initialize.
     */
    fun setAppId(appId: String) {
        params.appId = appId
    }

    override val appId: String?
        get() = params.appId

    /**
     * Only logs the current params and sends nothing; showOfferwall calls it on every launch.
     */
    fun runTest() {
        VellezoLogger.i("Display current info\n" +
                "════════════════════════════════════════════════════════════════" + "\n" +
                "user:\n" +
                "  user_id: ${params.uid}\n" +
                "  gender: ${params.gender}\n" +
                "  birth_year: ${params.birthYear}\n" +
                "device:\n" +
                "  google_ad_id: ${params.googleAdId}\n" +
                "  is_lat: ${params.isLat}\n" +
                "app:\n" +
                "  package_name: ${params.packageName}\n" +
                "════════════════════════════════════════════════════════════════" + "\n")
    }

    /**
     * Does nothing before initialize or when the uid is unchanged; for example, calling
     * setUid("a") twice returns early the second time. On a change it marks the cache dirty,
     * resets PreferenceManager, calls loginListener only for a non-null uid, and stores the new
     * uid after the reset.
     */
    @Throws(JSONException::class)
    fun setUid(uid: String?) {
        if (this::params.isInitialized) {
            VellezoLogger.i("set uid: from='${params.uid}' to='$uid'")

            if (params.uid == uid) return
            params.uid = uid

            repository.setCacheIsDirty(true)

            PreferenceManager.reset()

            uid?.let {
                loginListener?.success()
            }
            PreferenceManager.setString(PreferenceManager.Companion.Field.USER_ID, uid)
        }
    }

    /**
     * Uses the same guard as setUid: it does nothing before initialize or when the value is
     * unchanged. Otherwise it updates params and persists the year so initLocal restores it next
     * launch. Unlike setUid, it does not mark the cache dirty.
     */
    fun setBirthYear(birthYear: Int) {
        if (this::params.isInitialized) {
            VellezoLogger.i("set birth year: from='${params.birthYear}' to='$birthYear'")

            if (params.birthYear == birthYear) return
            params.birthYear = birthYear

            PreferenceManager.setInt(PreferenceManager.Companion.Field.BIRTH_YEAR, birthYear)
        }
    }

    /**
     * Persists gender.value, which initLocal turns back into a Gender through Gender.fromValue; it
     * does nothing before initialize or when the gender is unchanged.
     */
    fun setGender(gender: Gender) {
        if (this::params.isInitialized) {
            VellezoLogger.i("set gender: from='${params.gender}' to='$gender'")

            if (params.gender == gender) return
            params.gender = gender

            PreferenceManager.setString(PreferenceManager.Companion.Field.GENDER, gender.value)
        }
    }

    fun showHelp(isNewTask: Boolean = false) {
        context?.let { context ->
            val builder = Uri.parse("vellezo://inappbrowser").buildUpon()
            builder.appendQueryParameter("url", Vellezo.getContactUrl())
            builder.appendQueryParameter("title", config.helpTitleBar)
            val intent = VellezoUriParser.process(context, builder.build())
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Clears cached ads and starts a fresh session on every call. With adId it fetches that ad
     * first and opens the list screen only after the request succeeds; a failed request is printed
     * and nothing opens. Without adId it opens the list screen at once. When an external
     * TaskStackBuilder is given, the screen is pushed onto its stack and launched from there.
     */
    fun showOfferwall(adId: Int? = null, keepParent: Boolean = true, tabSlug: String? = null, tagSlug: String? = null, extraParams: Map<String, String>? = null, externalStackBuilder: TaskStackBuilder? = null) {
        repository.clearAll()

        runTest()

        session = VellezoSession()
        context?.let { context ->
            adId?.let {
                LogicApi.getDetailAd(adId, "deeplink").subscribe({ ad ->
                    val intent = Intent(context, OfwListActivity::class.java).apply {
                        // NEW_TASK is required when starting from the application context.
                        // SINGLE_TOP together with CLEAR_TOP brings an existing list screen
                        // forward instead of stacking a second one.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                    // The checks are skipped only when a publisher module sets skipError to true;
                    // a null module still checks. Only the first failing check sets ERROR_MESSAGE,
                    // in this order: a non-native ad below Android 5.0, then target packages, then
                    // visibility.
                    if (pubAppModule?.skipError != true) {
                        if (!ad.isNativeView && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            intent.putExtra("ERROR_MESSAGE", "Android OS 버전 5.0 이상 유저만 \n참여 가능합니다.")
                        } else if (!ad.isPassedTargetPackages) {
                            intent.putExtra("ERROR_MESSAGE", "이미 앱이 설치되어 있으며 신규 설치자만 참여 가능합니다.")
                        } else if (!ad.isVisible) {
                            intent.putExtra("ERROR_MESSAGE", "광고 참여 대상이 아닙니다.")
                        }
                    }
                    intent.putExtra("EXTRA_VIEW_URL", ad.viewUrl)
                    intent.putExtra("EXTRA_DETAIL_TITLE", ad.viewItemsInfo?.titleBar)
                    intent.putExtra("EXTRA_KEEP_PARENT", keepParent)
                    tabSlug?.let {
                        intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
                    }
                    tagSlug?.let {
                        intent.putExtra("EXTRA_TAG_SLUG", tagSlug)
                    }
                    if (externalStackBuilder != null) {
                        externalStackBuilder.addNextIntent(intent)
                        externalStackBuilder.startActivities()
                    } else {
                        context.startActivity(intent)
                    }

                }, { throwable -> throwable.printStackTrace() })

            } ?: run {
                val intent = Intent(context, OfwListActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                tabSlug?.let {
                    intent.putExtra("EXTRA_TAB_SLUG", tabSlug)
                }
                tagSlug?.let {
                    intent.putExtra("EXTRA_TAG_SLUG", tagSlug)
                }
                if (externalStackBuilder != null) {
                    externalStackBuilder.addNextIntent(intent)
                    externalStackBuilder.startActivities()
                } else {
                    context.startActivity(intent)
                }
            }
        }
    }

    /**
     * Lets VellezoUriParser map viewUrl to an SDK screen. When the parser returns null, the same
     * URL is opened as a plain ACTION_VIEW, and a missing handler is logged rather than thrown.
     */
    fun show(viewUrl: String, titleBar: String?, extraParams: Map<String, String>? = null) {
        context?.let { context ->
            val uri = Uri.parse(viewUrl)
            val intent = VellezoUriParser.process(context, uri, titleBar, extraParams) ?: Intent(Intent.ACTION_VIEW, Uri.parse(viewUrl))
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }

    @Throws(JSONException::class)
    fun participate(adId: Int, callback: ParticipateCallback?) {
        VellezoLogger.e("participate")
        LogicApi.participate(adId).subscribe({ res ->

            res.completeDelayTime?.toInt()?.let {
                android.os.Handler().postDelayed({
                    VellezoLogger.i("participate complete delay passed")
                }, (it * 1000L))
            }

            val landing_url = UriHandler.replaceParams(res.landingUrl)

            VellezoLogger.e("landing_url=%s", landing_url)

            if (callback?.onSuccess(landing_url) == true) {
                context?.let { context ->
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(landing_url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }, { throwable -> throwable.printStackTrace() }, {})
    }

    /**
     * Fire-and-forget: the result is ignored and errors are only printed.
     */
    fun postback(clickKey: String) {
        PostbackApi.postback(clickKey).subscribe({}, { throwable -> throwable.printStackTrace() }, {})
    }

    /**
     * Unregisters any earlier receiver first and ignores any exception from that call, so repeated
     * calls keep at most one receiver. The filter matches PACKAGE_ADDED broadcasts whose data uses
     * the package scheme, which carries the installed package name.
     */
    private fun registerInstallReceiver(context: Context?) {
        installReceiver?.let {
            try {
                context?.unregisterReceiver(it)
            } catch (e: Exception) {
            }
            installReceiver = null
        }
        val intentFilter = IntentFilter().apply {
            addAction("android.intent.action.PACKAGE_ADDED")
            addDataScheme("package")
        }
        val receiver = InstallReceiver()
        context?.registerReceiver(receiver, intentFilter)
        installReceiver = receiver
    }

    /**
     * Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. A missing context gives
     * null, which counts as not night.
     */
    val isUsingNightModeResources: Boolean
        get() {
            val currentNightMode: Int? = context?.let {
                it.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            }
            return currentNightMode == Configuration.UI_MODE_NIGHT_YES
        }

    /**
     * Called at the end of initialize. It passes each package from InstallPackages that is now
     * installed to InstallReceiver.checkInstallPackage, so the check also runs at start-up and not
     * only on broadcasts.
     */
    fun checkInstallPackages() {
        context?.let { context ->
            InstallPackages.getPackages(context)?.forEach { pkg ->
                if (isInstalled(pkg)) {
                    InstallReceiver.checkInstallPackage(context, pkg)
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false; a
     * missing context also gives false.
     */
    internal fun isInstalled(pkg: String): Boolean {
        context?.let { context ->
            try {
                if (context.packageManager.getPackageInfo(pkg, 0).packageName == pkg) {
                    return true
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        return false
    }

    internal fun isMarketEnabled(): Boolean {
        context?.let { context ->
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("market://details?id=com.google.android.youtube")
            }
            val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
            resolveInfos.forEach {
                if (it.activityInfo.packageName == "com.android.vending") {
                    return true
                }
            }
        }

        return false
    }

    @JvmStatic
    val shared: VellezoInternal?
        get() = if (!isInitialized) null else VellezoInternal
}
