/*
 * Shows that ServiceUtils reports the pop's control service as running only while the pop is
 * activated and that service is listed among the activity manager's running services. setUp starts
 * the SDK against the test server and initializes the pop, with Rx io work run in place. tearDown
 * undoes the static overlay permission and Rx hooks and stops the server.
 */
package com.zenvitec.buzzad.benefit.presentation.notification

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import androidx.work.impl.WorkManagerImpl
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewControllerTest
import com.zenvitec.buzzad.benefit.pop.presentation.DefaultPopControlService
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.notification.service.utils.ServiceUtils
import com.zenvitec.server.AdServiceServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** ServiceUtils tells whether the pop's control service runs (the pop on, permitted and its service running). */
@RunWith(RobolectricTestRunner::class)
class ServiceUtilsTest {
    private lateinit var server: AdServiceServer
    private val app: Application = RuntimeEnvironment.getApplication()
    private val popConfig = PopConfig.Builder(FeedConfig.Builder("601").build()).build()

    @Before
    fun setUp() {
        // Io work runs on the calling thread, so the calls below finish before they return.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server = AdServiceServer().pointAll()
        PopHoverViewControllerTest.startSdk(app, popConfig)
        // WorkManager's static instance and delegate are cleared so the pop's initialization does
        // not pick up one left by an earlier test in this process.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        // initialize is not public, so it is called through reflection with the same config the
        // SDK started with.
        BuzzAdPop::class.java.getDeclaredMethod("initialize", Context::class.java, PopConfig::class.java)
            .apply { isAccessible = true }.invoke(null, app, popConfig)
    }

    @After
    fun tearDown() {
        ShadowSettings.setCanDrawOverlays(false)
        RxJavaPlugins.reset()
        server.stop()
    }

    @Test
    fun popServiceRunsOnlyWhileThePopIsOnAndItsServiceRuns() {
        val manager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The pop's service is listed as running from the start, so the first check can only be
        // false because the pop is off.
        shadowOf(manager).setServices(listOf(ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, DefaultPopControlService::class.java)
        }))
        assertFalse(ServiceUtils.isPopServiceRunning(app)) // the pop is off

        ShadowSettings.setCanDrawOverlays(true)
        BuzzAdPop.getInstance().activate(object : BuzzAdPop.PopActivateListener {
            override fun onActivated() {}
            // A failed activation rethrows its error, so the test fails there and not at a later
            // check.
            override fun onActivationFailed(throwable: Throwable) = throw throwable
        })
        assertTrue(ServiceUtils.isPopServiceRunning(app))
        // Only the pop's service is listed, so the lock screen check is false.
        assertFalse(ServiceUtils.isLockScreenServiceRunning(app)) // no lock screen service runs

        // With the pop still on, emptying the list alone turns the answer false.
        shadowOf(manager).setServices(listOf())
        assertFalse(ServiceUtils.isPopServiceRunning(app))
    }
}
