/*
 * Robolectric tests that drive the pop SDK end to end against a local AdServiceServer: overlay and
 * notification permission, activation, the foreground control service, preloading, showing the
 * icon, deactivation, the notification receiver, the restart workers, the in-app pop, the opt-in
 * screen, the pedometer and Potto screens and the toolbar menus. setUp starts the SDK with the
 * shared popConfig, replaces the Rx IO scheduler and resets WorkManager so each test begins in a
 * fresh process state; tearDown undoes the pedometer, overlay and Rx changes and stops the server.
 * Most asynchronous steps are awaited by polling with await, which idles the main looper between
 * checks. Unit "401" is the feed unit named in popConfig, so server data keyed by it is what the
 * pop loads.
 */
package com.zenvitec.buzzad.benefit.pop

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import com.zenvitec.permission.internal.presentation.PermissionRequestActivity
import android.content.DialogInterface
import com.zenvitec.buzzad.benefit.pop.di.Injection
import com.zenvitec.buzzad.benefit.pop.inapppop.BuzzAdInAppPopTheme
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.WindowManagerGlobal
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.work.Data
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.WorkerFactory
import androidx.work.ProgressUpdater
import androidx.work.ForegroundUpdater
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.WorkManagerImpl
import com.zenvitec.buzzad.benefit.BuzzAdBenefit
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.eventbus.PopControlServiceShowPop
import com.zenvitec.buzzad.benefit.pop.inapppop.BuzzAdInAppPop
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopActivity
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerRewardBottomSheet
import com.zenvitec.pedometer.model.Milestone
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import com.zenvitec.buzzad.benefit.pop.inapppop.InAppPopConfig
import com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewControllerTest
import com.zenvitec.buzzad.benefit.pop.popicon.PopIconView
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService
import com.zenvitec.buzzad.benefit.pop.receiver.PopNotificationReceiver
import com.zenvitec.buzzad.benefit.pop.scheduler.RestartPeriodicScheduler
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder
import com.zenvitec.buzzroulette.BuzzRoulette
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNativeTest
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.server.AdServiceServer
import io.eldavik.hover.HoverView
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/** The pop as an app drives it: BuzzAdPop's permission, activation, content and the pop's service. */
@RunWith(RobolectricTestRunner::class)
class BuzzAdPopTest {
    private lateinit var server: AdServiceServer
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Shared by setUp's SDK start and by the in-app pop tests' feed config; naming
     * InquiryPopToolbarHolder here is what adds the fifth toolbar menu that
     * popMenusOpenTheirContent clicks at index 4.
     */
    private val popConfig = PopConfig.Builder(FeedConfig.Builder("401").feedToolbarHolderClass(InquiryPopToolbarHolder::class.java).build())
        .pedometerConfig(PedometerConfig.Builder(app, "402", "501").build()).pottoConfig(PottoConfig.Builder("potto-9").build()).build()

    @Before
    fun setUp() {
        // Work scheduled on the IO scheduler runs synchronously on the calling thread, so results
        // land without real threads; tearDown restores the default with RxJavaPlugins.reset().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server = AdServiceServer().pointAll()
        PopHoverViewControllerTest.startSdk(app, popConfig)
        // Clearing the static singleton by reflection drops any WorkManager left from an earlier
        // test, so restartWorkersBringTheServiceBack sees only the work its own service schedules.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null) // a fresh process: WorkManager starts on demand with the app's configuration
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() {
        // Deactivated first, while the SDK is still set up, so a step-counter listener from
        // pedometerHistoryShowsTheSteps does not carry into the next test.
        BuzzAdPopPedometer.deactivate()
        ShadowSettings.setCanDrawOverlays(false)
        RxJavaPlugins.reset()
        server.stop()
    }

    /**
     * Depth-first search of a view tree for a PopIconView; null or a non-group leaf gives false.
     */
    private fun hasIcon(view: View?): Boolean =
        view is PopIconView || (view is ViewGroup && (0 until view.childCount).any { hasIcon(view.getChildAt(it)) })

    /**
     * Runs every main-looper task that is due now; delayed tasks still need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes the shadow ActivityManager's list of running services, so
     * BuzzAdPop.isPopControlServiceRunning sees the control service as running, or nothing at all
     * when the list is empty.
     */
    private fun markServiceRunning(running: Boolean) {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(manager).setServices(if (running) listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, DefaultPopControlService::class.java)
        }) else listOf())
    }

    /** Starts the control service the way the system would, from the intent the SDK sent. */
    private fun startService(intent: Intent): DefaultPopControlService {
        // Fails early if the SDK's start intent names another service class.
        assertEquals(DefaultPopControlService::class.java.name, intent.component!!.className)
        // Creates the service and delivers the intent through onStartCommand with flags 0 and
        // start id 1, as the system would after startService.
        return Robolectric.buildService(DefaultPopControlService::class.java, intent).create().startCommand(0, 1).get()
    }

    @Test
    fun permissionActivateShowAndDeactivate() {
        // A signed-in user (Robolectric can't run the anonymous preview's animation in a window).
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user").build())
        val pop = BuzzAdPop.getInstance()
        assertFalse(BuzzAdPop.hasPermission(app))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        BuzzAdPop.requestPermission(activity, 7)
        // requestPermission opens the overlay setting for a result, passing the caller's request
        // code through.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(7, request.requestCode)
        // With the dialog: its OK opens the overlay setting and goes on.
        var continued = 0
        // The listener counts calls, so the assertion below proves the positive button continues
        // exactly once.
        BuzzAdPop.requestPermissionWithDialog(activity, PopOverlayPermissionConfig.Builder(app).onContinueListener { continued++ }.build())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        assertEquals(1, continued)

        // The theme's pop name is the one the permission screen names.
        pop.setTheme(BuzzAdPopTheme.getDefault().popName(R.string.pop_potto_title))
        // Notifications are switched off here; the activation below is expected to ask for the
        // notification permission after the overlay one.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        var activated = 0
        pop.activate(object : BuzzAdPop.PopActivateListener {
            override fun onActivated() { activated++ }
            // Failure rethrows, so a failed activation fails the test instead of going unnoticed.
            override fun onActivationFailed(throwable: Throwable) = throw throwable
        })
        // No permission yet: the permission screen sends the user to the setting, who allows it.
        val permissionIntent = shadowOf(app).nextStartedActivity
        assertEquals(BuzzPermissionActivity::class.java.name, permissionIntent.component!!.className)
        // The toast shown on setup names the theme's pop name, which setTheme changed to the Potto
        // title string.
        val permission = Robolectric.buildActivity(BuzzPermissionActivity::class.java, permissionIntent).setup()
        assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.pop_potto_title)))
        val settings = shadowOf(permission.get()).nextStartedActivityForResult
        // The overlay permission has to be granted before the settings result comes back, because
        // the result handler checks it and then finishes the activity.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(permission.get()).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(permission.get().isFinishing)
        // Then the notification permission is asked; the service starts once it is answered.
        val notificationRequest = shadowOf(app).nextStartedActivity
        assertEquals(PermissionRequestActivity::class.java.name, notificationRequest.component!!.className)
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED; once it is answered the
        // activation goes on to start the service.
        Robolectric.buildActivity(PermissionRequestActivity::class.java, notificationRequest).setup().get()
            .onRequestPermissionsResult(1001, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(0))
        idle()

        // The pop is on and its service was asked to start: it runs in the foreground.
        assertTrue(pop.isPopEnabled)
        // nextStartedService is the intent that activate() sent, started here as the system would.
        val service = startService(shadowOf(app).nextStartedService)
        idle()
        assertEquals(1, activated)
        val notification = shadowOf(service).lastForegroundNotification
        // The foreground notification's title is the host app's label.
        assertEquals(app.applicationInfo.loadLabel(app.packageManager), shadowOf(notification).contentTitle)
        // Its notification opens the pop's content.
        assertEquals(PopContentActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // Needed because Robolectric does not list the service it built as running.
        markServiceRunning(true)
        assertTrue(BuzzAdPop.isPopControlServiceRunning(app))

        // load() preloads the feed's first article, which the pop's preview shows.
        server.articles["401"] = listOf(JSONObject().put("id", "a1").put("title", "Article 1").put("landing_url", "https://example.com/1"))
        BuzzAdBenefit.getPrivacyPolicyManager()!!.grantConsent()
        var loaded = 0
        pop.load { loaded++ }
        // load() finishes asynchronously, so the callback count is polled until it reaches 1.
        await { loaded == 1 }
        assertEquals("Article 1", Injection.getPopObjectsHolder().get("401")!!.nativeArticle!!.article.title)

        // show() has the running service show the icon over other apps; showFeed() has it open the feed.
        val shown = mutableListOf<PopParams>()
        // Records the PopParams of each show request the service receives on the bus; order
        // matters for the check below.
        val subscription = RxBus.register(PopControlServiceShowPop::class.java).subscribe { shown.add(it.popParams) }
        pop.show()
        // Two seconds of looper time let delayed tasks run before the windows are checked for the
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Collects the root view of every window added through WindowManagerGlobal, since the icon
        // is attached as its own window over other apps.
        val windows = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.map { global.getRootView(it) } }
        assertTrue(windows.toString(), windows.any { hasIcon(it) })
        pop.showFeed()
        idle()
        // Disposed so pops published by later code do not reach this list.
        subscription.dispose()
        // show() publishes openFeed false and showFeed() publishes true, in that order.
        assertEquals(listOf(false, true), shown.map { it.openFeed })

        pop.deactivate(app)
        assertEquals(DefaultPopControlService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertFalse(pop.isPopEnabled)
        // Reports false here although the shadow's running list set above still holds the service.
        assertFalse(BuzzAdPop.isPopControlServiceRunning(app))
        // Under Robolectric stopService only records the intent, so the service's teardown is run
        // by hand.
        service.onDestroy()
    }

    /** The notification's "show pop and open feed" starts the pop's service with the feed to open. */
    @Test
    fun notificationShowsThePopAndOpensTheFeed() {
        ShadowSettings.setCanDrawOverlays(true)
        // The receiver turns the action and unit id into a service start carrying PopParams.
        PopNotificationReceiver().onReceive(app, Intent(PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED)
            .putExtra(PopNotificationReceiver.EXTRA_UNIT_ID, "401"))
        val intent = shadowOf(app).nextStartedService
        val params = intent.getParcelableExtra<PopParams>(PopControlService.EXTRA_POP_PARAMS)!!
        assertTrue(params.openFeed)
        // The entry point records that the request came from the service notification.
        assertEquals("pop_service_noti", params.entryPoint.name)

        // Without a unit id nothing is shown.
        PopNotificationReceiver().onReceive(app, Intent(PopNotificationReceiver.ACTION_SHOW_POP_AND_OPEN_FEED))
        assertNull(shadowOf(app).nextStartedService)
    }

    /** The service schedules the periodic restart, whose worker WorkManager runs: it starts the service again. */
    @Test
    fun restartWorkersBringTheServiceBack() {
        // With the overlay already allowed, activate() starts the service directly, without the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true)
        BuzzAdPop.getInstance().activate(object : BuzzAdPop.PopActivateListener {
            override fun onActivated() {}
            override fun onActivationFailed(throwable: Throwable) = throw throwable
        })
        val service = startService(shadowOf(app).nextStartedService)
        val work = WorkManager.getInstance(app)
            .getWorkInfosForUniqueWork(RestartPeriodicScheduler.RestartPeriodicSchedulerWorker::class.java.canonicalName!!).get()
        assertEquals(1, work.size)
        // WorkManager runs the periodic worker on its own; polling waits until that run has queued
        // a new start of the service.
        await { shadowOf(app).peekNextStartedService() != null }
        assertEquals(DefaultPopControlService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        service.onDestroy()

        // Once the user turned the pop off, the periodic work brings nothing back.
        BuzzAdPop.getInstance().disablePopIfEnabled()
        // The worker is run directly with empty input; since the pop is disabled it starts
        // nothing.
        RestartPeriodicScheduler.RestartPeriodicSchedulerWorker(app, params(Data.EMPTY)).doWork()
        assertNull(shadowOf(app).nextStartedService)

        // The fallback worker starts the service it is given, else the default one.
        val named = Data.Builder().putString(BackgroundServiceStartWorker.KEY_SERVICE_CLASS_NAME, "no.such.Service").build()
        BackgroundServiceStartWorker(app, params(named)).doWork()
        assertEquals(DefaultPopControlService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    /**
     * Builds worker parameters by hand: a random id, no tags, a count of 1, a direct executor
     * (Runnable::run) so background steps run on the calling thread, WorkManager's task executor,
     * and updaters whose futures never complete.
     */
    private fun params(data: Data) = WorkerParameters(
        UUID.randomUUID(), data, listOf(), WorkerParameters.RuntimeExtras(), 1, Runnable::run,
        WorkManagerImpl.getInstance(app).workTaskExecutor, WorkerFactory.getDefaultWorkerFactory(),
        ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() },
    )

    /** The in-app pop shows its icon in the activity's container and hide() removes it. */
    @Test
    fun inAppPopShowsAndHides() {
        // Native ad for the feed unit, so the in-app pop has content to show.
        server.ads.put("401", listOf(BuzzAdNativeTest.ad(server, 5, "NATIVE", 10)))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val inAppPop = BuzzAdInAppPop.Builder(activity).config(InAppPopConfig.Builder(popConfig.feedConfig).build())
            .theme(BuzzAdInAppPopTheme.default.iconResId(android.R.drawable.star_on)).build()
        inAppPop.show(activity, container)
        // show() loads asynchronously; the icon container is added only after loading.
        await { container.childCount > 0 }
        assertTrue(container.getChildAt(0) is HoverView)
        // The icon is reached through the HoverView's content; the theme's icon resource must be
        // what its drawable was created from.
        val icon = (container.getChildAt(0) as HoverView).getHoverContent()!!.iconView.view as PopIconView
        assertEquals(android.R.drawable.star_on, shadowOf(icon.drawable).createdFromResId)
        inAppPop.hide()
        // hide() removes the HoverView synchronously, with no looper idling.
        assertEquals(0, container.childCount)
    }

    /** Shown again in another container, the in-app pop leaves the first one. */
    @Test
    fun inAppPopMovesToTheNewContainer() {
        server.ads.put("401", listOf(BuzzAdNativeTest.ad(server, 5, "NATIVE", 10)))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = FrameLayout(activity)
        val second = FrameLayout(activity)
        activity.setContentView(LinearLayout(activity).apply { addView(first); addView(second) })
        val inAppPop = BuzzAdInAppPop.Builder(activity).config(InAppPopConfig.Builder(popConfig.feedConfig).build()).build()
        inAppPop.show(activity, first)
        await { first.childCount > 0 }
        inAppPop.show(activity, second)
        await { second.childCount > 0 }
        // Showing in the second container takes the HoverView out of the first one.
        assertEquals(0, first.childCount)
    }

    /** The feed's opt-in: the user agrees, allows the overlay in the settings and the pop turns on. */
    @Test
    fun optInSendsTheUserToTheOverlaySettings() {
        // The intent carries the feed unit id for which the pop is offered.
        val controller = Robolectric.buildActivity(OptInAndShowPopActivity::class.java, OptInAndShowPopActivity.getIntent(app, "401")).setup()
        idle()
        controller.get().findViewById<View>(R.id.buttonPopOptInOk).performClick()
        idle()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(controller.get()).nextStartedActivity.action)

        // Back from the settings with the permission, as the settings monitor brings the sheet back.
        ShadowSettings.setCanDrawOverlays(true)
        // The result and request code extras are the keys the settings monitor uses when it brings
        // the activity back; with the overlay granted, the activity enables the pop and finishes.
        controller.newIntent(Intent(app, OptInAndShowPopActivity::class.java)
            .putExtra("com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_RESULT", true)
            .putExtra("com.zenvitec.lib.buzzsettingsmonitor.SettingsMonitor.KEY_SETTINGS_REQUEST_CODE", 100))
        assertTrue(controller.get().isFinishing)
        assertTrue(BuzzAdPop.getInstance().isPopEnabled)
    }

    /** The pedometer's reward sheet shows the reached milestone's reward and an ad of the reward unit. */
    @Test
    fun pedometerRewardSheetShowsTheMilestone() {
        // Ads for "501", the reward unit given to PedometerConfig in popConfig, fill the sheet's
        // native ad.
        server.ads["501"] = listOf(BuzzAdNativeTest.ad(server, 9, "NATIVE", 10))
        val activity = Robolectric.buildActivity(PopContentActivity::class.java,
            Intent(app, PopContentActivity::class.java).putExtra(PopContentActivity.EXTRA_UNIT_ID, "401")).setup().get()
        // The description must equal the config's success format string filled with "5", the
        // second Milestone argument.
        val sheet = PedometerRewardBottomSheet.newInstance(1200, Milestone(1000, 5, true, false))
        sheet.show(activity.supportFragmentManager, PedometerRewardBottomSheet.TAG)
        idle()
        val view = sheet.requireView()
        assertEquals(app.getString(R.string.pop_pedometer_dialog_success), view.findViewById<TextView>(R.id.textPedometerRewardTitle).text.toString())
        assertEquals(String.format(popConfig.pedometerConfig!!.bottomSheetSuccessString, "5"),
            view.findViewById<TextView>(R.id.textPedometerRewardDescription).text.toString())
        val ad = view.findViewById<View>(R.id.nativeAdContainer)
        // The ad container turns visible only once the ad has loaded.
        await { ad.visibility == View.VISIBLE }
        view.findViewById<View>(R.id.closeButton).performClick()
        idle()
        // Closing dismisses the sheet, so the fragment manager no longer holds it.
        assertNull(activity.supportFragmentManager.findFragmentByTag(PedometerRewardBottomSheet.TAG))
    }

    /** The Potto screen, as the pop's component injects it: this week's ticket, then today's number drawn. */
    @Test
    fun pottoScreenDrawsTodaysNumber() {
        // A drawable lottery ticket for this week; with is_drawable true the draw button becomes
        // enabled once it has loaded.
        server.lotteryTicket = JSONObject().put("lottery", JSONObject().put("id", "42").put("is_drawable", true).put("day", 3)
            .put("winning_numbers", JSONArray(listOf(1, 2, 3, 4, 5, 6)))).put("numbers", JSONArray(listOf(7, 8)))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PottoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val draw = fragment.requireView().findViewById<View>(R.id.buttonPottoDraw)
        await { draw.isEnabled }
        assertEquals(app.getString(R.string.pop_potto_description_drawable),
            fragment.requireView().findViewById<TextView>(R.id.textPottoDescription).text.toString())
        draw.performClick()
        // Drawing shows the drawn-number dialog as a child fragment of the Potto screen.
        await { fragment.childFragmentManager.findFragmentByTag(PottoDrawnNumberDialogFragment.TAG) != null }
    }

    /**
     * Polls a condition every 10 ms for up to 30 seconds, idling the main looper between checks so
     * posted work can finish; a condition already true skips the loop, and the final assert fails
     * the test on timeout.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    /** The pedometer header's steps open the step history in the pop's content: today's steps and the week's. */
    @Test
    fun pedometerHistoryShowsTheSteps() {
        // Both the permission and a step counter sensor are needed, or activation reports
        // onPermissionNotReady or onSensorError and the listener throws.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val sensorManager = app.getSystemService(SensorManager::class.java)
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        BuzzAdPopPedometer.activate(object : BuzzAdPopPedometer.OnActivationListener {
            override fun onSuccess() {}
            override fun onPermissionNotReady() = throw AssertionError()
            override fun onSensorError() = throw AssertionError()
        })
        // Each call sends a cumulative step counter reading to the registered listeners and idles
        // the looper.
        val step = { counter: Float ->
            shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), floatArrayOf(counter)).build())
            idle()
        }
        // The first reading is the baseline: after 1300 the counts show 1300 - 100 = 1,200 steps.
        step(100f)
        step(1300f)
        val activity = Robolectric.buildActivity(PopContentActivity::class.java,
            Intent(app, PopContentActivity::class.java).putExtra(PopContentActivity.EXTRA_UNIT_ID, "401")).setup().get()
        // The navigation event swaps the history fragment into the content's feed container.
        RxBus.publish(PopNavigateToPedometerHistory())
        idle()
        val history = activity.supportFragmentManager.findFragmentById(R.id.bz_feed_container) as PedometerHistoryFragment
        val view = history.requireView()
        assertEquals("1,200 steps", view.findViewById<TextView>(R.id.textStepCount).text.toString())
        assertEquals("1,200 steps", view.findViewById<TextView>(R.id.textRecent7DaysSteps).text.toString())
        // Another reading updates the open screen: 1400 - 100 = 1,300 steps.
        step(1400f)
        assertEquals("1,300 steps", view.findViewById<TextView>(R.id.textRecent30DaysSteps).text.toString())

        view.findViewById<View>(R.id.backButton).performClick()
        idle()
        // The back button pops the history page, leaving another fragment in the container.
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.bz_feed_container) is PedometerHistoryFragment)
    }

    /** The pop toolbar in the pop's content: Pedometer, Potto and Settings open their pages (back returns), Inquiry its page; Roulette shows once the roulette launches and plays a ticket. */
    @Test
    fun popMenusOpenTheirContent() {
        BuzzAdBenefit.getPrivacyPolicyManager()!!.grantConsent()
        // The roulette is initialized with a profile, and the server config enables it for the
        // app, so its menu can appear.
        BuzzRoulette.initialize(app, "app")
        BuzzRoulette.setProfile(UUID.randomUUID().toString(), "adid", "{}")
        server.configs["YOUR_ZENVITEC_APP_ID"] = mapOf("buzzad_feed_roulette_enabled" to "true")
        BuzzAdBenefit.setUserProfile(UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user").build())
        val activity = Robolectric.buildActivity(PopContentActivity::class.java,
            Intent(app, PopContentActivity::class.java).putExtra(PopContentActivity.EXTRA_UNIT_ID, "401")).setup().get()
        // Pedometer, Potto, Roulette, Settings, then the app's Inquiry.
        val menu = { index: Int -> (activity.findViewById<ViewGroup>(R.id.toolbarRightMenuLayout).getChildAt(0) as ViewGroup).getChildAt(index) }
        // Each open clicks a menu, takes the fragment it put into the container, then pops the
        // back stack so the next menu starts from the feed.
        val open = { index: Int ->
            menu(index).performClick()
            idle()
            activity.supportFragmentManager.findFragmentById(R.id.bz_feed_container).also {
                activity.supportFragmentManager.popBackStackImmediate()
            }
        }
        assertTrue(open(0) is PedometerHistoryFragment)
        assertTrue(open(1) is PottoFragment)
        assertTrue(open(3) is SettingsFragment)
        // The inquiry menu opens its page with an ACTION_VIEW intent, not a fragment.
        menu(4).performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        // The roulette menu stays hidden until its state has loaded.
        await { menu(2).visibility == View.VISIBLE }
        menu(2).performClick()
        // Launching the roulette plays one ticket, leaving TICKETS_PER_DAY - 1.
        assertEquals(BuzzRoulette.TICKETS_PER_DAY - 1, BuzzRoulette.getAvailableTicketCount().blockingGet())
    }
}

/** An app's pop toolbar that adds the inquiry menu to the default ones. */
class InquiryPopToolbarHolder : DefaultPopToolbarHolder() {
    /**
     * The default menus are built first, and the inquiry item is then added after them.
     */
    override fun getView(activity: Activity, unitId: String): View =
        super.getView(activity, unitId).also { addInquiryMenuItemView(activity) }
}
