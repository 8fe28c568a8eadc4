/*
 * Shows an article link in a web view with a draggable circular timer that turns reading time into
 * offerwall credit. When the activity resumes, offerwallIn asks the server for a session. Its
 * reply sets the timer's cycle length, the starting progress and how many seconds may be credited,
 * then starts appendProgress. appendProgress animates the timer one unit per second and counts
 * credited seconds into offerwallProccedTime. Scrolling the web view extends the dispatch target
 * while the timer runs, or asks for a session when none exists. onPause stops the timer, and
 * offerwallOut reports the counted seconds and clears the session so the next resume starts a new
 * one.
 */
package kr.alreto.offerwall

import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import kotlin.jvm.internal.Ref
import kr.alreto.offerwall.repository.response.Article
import kr.alreto.offerwall.repository.response.NetworkResponse
import kr.alreto.offerwall.repository.response.OfferwallInResponse
import offerwall.sdk.internal.anim.ProgressAnimatorListener
import offerwall.sdk.internal.anim.ProgressUpdateListener
import offerwall.sdk.internal.network.OfferwallInRequest
import offerwall.sdk.internal.network.OfferwallOutRequest
import kr.alreto.offerwall.widget.CircularProgressView
import kr.alreto.offerwall.widget.CoinDropView
import kr.alreto.offerwall.widget.NewspicWebView
import offerwall.sdk.core.util.OfferwallPreferences
import offerwall.sdk.core.util.ToastHelper
import offerwall.sdk.internal.util.displayWidth
import offerwall.sdk.internal.util.getDisplayHeight
import offerwall.sdk.internal.util.getParameters
import offerwall.sdk.internal.util.getRealHeight
import offerwall.sdk.internal.util.getSdkParams
import offerwall.sdk.internal.util.isActive
import offerwall.sdk.internal.util.onActivityFinish
import offerwall.sdk.internal.util.onActivityPostCreate
import offerwall.sdk.internal.util.onActivityPreCreate
import offerwall.sdk.internal.util.onLayoutReady
import offerwall.sdk.internal.util.setVisible
import org.json.JSONObject

/**
 * Session state is shared by the network callbacks, the scroll hook and the lifecycle methods, and
 * offerwallRequest lets only one request run at a time.
 */
class NewspicOfferwallArticleActivity : Activity()  {
    /**
     * Each of these getters calls findViewById on every access, so none of them is usable before
     * setContentView in onCreate.
     */
    private val progress_timer get() = findViewById<CircularProgressView>(R.id.progress_timer)
    private val container_timer get() = findViewById<View>(R.id.container_timer)
    private val container_header get() = findViewById<View>(R.id.container_header)
    private val coin_drop_view get() = findViewById<CoinDropView>(R.id.coin_drop_view)
    private val webview get() = findViewById<NewspicWebView>(R.id.webview)
    /**
     * Read from the "article" intent extra in onCreate; its link is loaded, and its articleId (0
     * when absent) is sent in both requests.
     */
    private var article: Article? = null
    /**
     * Non-null only between a successful in-response and the next offerwallOut; appendProgress and
     * offerwallOut do nothing while it is null.
     */
    private var offerwallIn: OfferwallInResponse? = null
    private var offerwallRequest = false
    private var resumed = false
    /**
     * Seconds credited in the current session, capped at offerwallTime and sent as viewTime by
     * offerwallOut.
     */
    private var offerwallProccedTime = 0L
    /**
     * Replaced by the server's articleTime when a session starts.
     */
    private var offerwallTime = 1L
    /**
     * -1 means no target has been set yet; offerwallIn uses that value to decide whether to seed
     * it.
     */
    internal var dispatchAppendProgress = -1L

    /**
     * Animates the timer forward by append units at 1000 ms per unit, crediting only the units
     * that fall before the end of the current cycle.
     */
    internal fun appendProgress(append: Long) {
        // Zero or negative steps, or calls made with no active session, leave the timer untouched.
        if (null == offerwallIn || 0 >= append) {
            return
        }
        var currentProgress = progress_timer.progress.toLong()
        // Room left in the current cycle; for example, with max 60 and progress 50, offsetMax is
        // 10, so an append of 20 gives target 60 and credits only 10 seconds.
        val offsetMax = progress_timer.max.toLong() - currentProgress % progress_timer.max.toLong()
        val target = progress_timer.progress.toLong() + Math.min(offsetMax, append)

        val view = progress_timer
        val onProgress: (Int) -> Unit = { _ ->
            currentProgress++
            if (currentProgress <= target) {
                // Credit never goes past the server's articleTime, even when the target would
                // allow more ticks.
                offerwallProccedTime = Math.min(offerwallTime, offerwallProccedTime + 1L)
            }
        }
        // The animation starts from the drawn position rather than from the stored progress, so it
        // continues smoothly from whatever the timer shows now.
        val from = view.animatedProgress
        val to = from + append.toFloat()
        // Each tick is counted, then checked for the end of the cycle, of this append and of the
        // dispatch target.
        val appendProgressCallback = AppendProgressCallback(this, Ref.LongRef().apply { element = from.toLong() }, to.toLong())
        val onTick: (Int) -> Unit = { elapsed -> onProgress(elapsed); appendProgressCallback(elapsed) }

        // Animations are switched off system-wide; restore the scale so the timer still runs
        if (Settings.Global.getFloat(view.context.contentResolver, "animator_duration_scale", 1.0F) == 0.0F) {
            try {
                ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, 1.0F)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        val animator = ValueAnimator.ofFloat(from, to)
        val lastValue = Ref.IntRef()
        lastValue.element = from.toInt()
        animator.addUpdateListener(ProgressUpdateListener(lastValue, view, from, onTick, to, 1000L))
        animator.addListener(ProgressAnimatorListener(animator, view, from, onTick, to, 1000L))
        animator.interpolator = null
        // One second per unit, so an append of 20 runs for 20000 ms; the null interpolator keeps
        // the rate linear, and ticks stay one second apart.
        animator.duration = (1000L * (to - from)).toLong()
        animator.start()
        // Stored on the view so that stopAnimation in onPause has the running animator to stop.
        view.animator = animator
    }

    /**
     * Sets up the scroll hook and the floating timer only when the offerwall is enabled; when it
     * is disabled, the timer is hidden and nothing else is wired.
     */
    private fun initView() {
        if (!OfferwallPreferences.isEnabled(this)) {
            container_timer.setVisible(false)
            return
        }
        // While the timer runs, each scroll moves the dispatch target to the current progress plus
        // the smaller of idleTime and the article seconds not yet credited.
        webview.scrollChanged = { _, _, _, _ ->
            if (progress_timer.isAnimating()) {
                offerwallIn?.let { response ->
                    val articleTime = Math.max(0L, response.articleTime - offerwallProccedTime)
                    dispatchAppendProgress = progress_timer.progress.toLong() + Math.min(articleTime, response.idleTime)
                }
            } else if (!offerwallRequest && null == offerwallIn && this@NewspicOfferwallArticleActivity.isActive()) {
                offerwallIn()
            }
        }

        val realHeight = this.getRealHeight()
        var statusBarHeight = 0
        try {
            // The status bar height comes from the platform dimension resource; if the lookup
            // throws, the height stays 0.
            val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
            statusBarHeight = resources.getDimension(identifier).toInt()
        } catch (e: Throwable) {
            // no status bar dimension: treat as 0
        }
        val navigationBarHeight = try {
            // A navigation bar is counted only when the real screen height is greater than the
            // usable display height.
            if (this.getRealHeight() > this.getDisplayHeight()) {
                val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
                resources.getDimension(identifier)
            } else {
                0F
            }
        } catch (e: Throwable) {
            0F
        }
        // Height left for the timer below the header; for example, 2400 - 80 - 0 - 150 gives 2170
        // px.
        val displayHeight = (realHeight - statusBarHeight).toFloat() - navigationBarHeight - container_header.layoutParams.height
        // The same size is used for both axes when the timer snaps to a screen edge or is clamped
        // vertically.
        val containerSize = progress_timer.layoutParams.width + container_timer.paddingTop + container_timer.paddingBottom

        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(applicationContext)
        }
        // The stored bottom margin is in dp (default 56, reduced by 1) and is converted to pixels
        // on the next line.
        val bottomMargin = (OfferwallPreferences.instance!!.sharedPreferences.getInt("articleViewBottomMargin", 56) - 1).toFloat()
        val bottomMarginPx = resources.displayMetrics.density * bottomMargin
        val defaultOffsetY = displayHeight - containerSize
        // With defaultOffsetY 1970 and 55 dp at density 2.75 (151.25 px), the lowest allowed Y is
        // 1818.75.
        val maxOffsetY = defaultOffsetY - bottomMarginPx

        // When no position has been saved, the timer goes to the left edge at defaultOffsetY,
        // which the clamp below pulls up to maxOffsetY.
        val default = floatArrayOf(0F, defaultOffsetY)
        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(applicationContext)
        }
        val positionX = OfferwallPreferences.instance!!.sharedPreferences.getFloat("timer_position_x", default[0])
        if (OfferwallPreferences.instance == null) {
            OfferwallPreferences.instance = OfferwallPreferences(applicationContext)
        }
        val positionY = OfferwallPreferences.instance!!.sharedPreferences.getFloat("timer_position_y", default[1])
        val position = floatArrayOf(positionX, positionY)
        container_timer.let {
            it.translationX = position[0]
            // The saved Y is clamped into the range 0 to maxOffsetY, so a value saved under a
            // different screen height cannot place the timer off screen.
            it.translationY = Math.max(0F, Math.min(maxOffsetY, position[1]))
            it.setVisible(true)
        }

        container_timer.setOnTouchListener(object : View.OnTouchListener {
            var downX = 0F
            var downY = 0F
            // Returning true consumes every event, so the timer receives the whole drag gesture
            // and the web view does not.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        container_timer.let {
                            // Moves by the pointer's offset from where it was pressed inside the
                            // view, so the timer follows the finger.
                            it.translationX += (event.x - downX)
                            it.translationY += (event.y - downY)
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        val x = container_timer.translationX
                        // Snaps to the left edge when the timer's centre is left of the screen's
                        // middle, and to the right edge otherwise.
                        val offsetX =
                            if (x + containerSize / 2 < displayWidth / 2) 0F
                            else displayWidth.toFloat() - containerSize
                        val y = container_timer.translationY
                        val offsetY = Math.max(0F, Math.min(maxOffsetY, y))

                        if (OfferwallPreferences.instance == null) {
                            OfferwallPreferences.instance = OfferwallPreferences(this@NewspicOfferwallArticleActivity.applicationContext)
                        }
                        // The clamped position is saved before the snap animation runs, so it is
                        // restored the next time initView runs.
                        OfferwallPreferences.instance!!.put("timer_position_x", offsetX)
                        if (OfferwallPreferences.instance == null) {
                            OfferwallPreferences.instance = OfferwallPreferences(this@NewspicOfferwallArticleActivity.applicationContext)
                        }
                        OfferwallPreferences.instance!!.put("timer_position_y", offsetY)

                        container_timer
                            .animate()
                            .translationX(offsetX)
                            .translationY(offsetY)
                            .setDuration(250L)
                            .setInterpolator(OvershootInterpolator())
                            .start()
                    }
                    else -> {}
                }
                return true
            }
        })
    }

    /**
     * Loads the article link after appending each SDK parameter whose key and value are non-empty
     * and whose key the link does not already carry.
     */
    private fun load() {
        try {
            val uri = Uri.parse(article?.link)
            val build = uri.buildUpon()

            this.getSdkParams().filter { e ->
                !e.key.isNullOrEmpty() && !e.value.isNullOrEmpty() && uri.getQueryParameter(e.key).isNullOrEmpty()
            }.forEach { e -> build.appendQueryParameter(e.key, e.value) }
            webview.loadUrl(build.toString())
        } catch (e: Throwable) {
            ToastHelper.show(this, "article link error")
            finish()
        }
    }

    /**
     * Starts a session request unless one is in flight or a session already exists.
     */
    internal fun offerwallIn() {
        if (offerwallRequest || null != offerwallIn) {
            return
        }
        offerwallRequest = true

        val articleId = article?.articleId ?: 0L
        val callback: (String?, Throwable?) -> Unit = request@{ networkResponse: String?, throwable: Throwable? ->
            if (!this@NewspicOfferwallArticleActivity.isActive()) {
                return@request
            }

            offerwallRequest = false
            // A reply that arrives after onPause is dropped, so no timer starts while the screen
            // is hidden.
            if (!resumed) {
                return@request
            }
            if (null == throwable && !networkResponse.isNullOrEmpty()) {
                val response = OfferwallInResponse().parse(networkResponse)
                if (response.isSuccessful()) {
                    if (!response.message.isNullOrEmpty()) {
                        ToastHelper.show(this@NewspicOfferwallArticleActivity, response.message, 1)
                    }

                    offerwallIn = response
                    progress_timer.apply {
                        max = response.accumulateTime.toFloat()
                        // Starting progress is the user's total time modulo the cycle; for
                        // example, userTime 130 with accumulateTime 60 gives 10.
                        progress = response.userTime.toFloat() % response.accumulateTime
                        offerwallTime = response.articleTime
                        // The dispatch target is seeded only once, and only when some progress is
                        // already on the timer.
                        if (0L < progress.toLong() && -1L == dispatchAppendProgress) {
                            dispatchAppendProgress = progress.toLong() + response.idleTime
                        }

                        // With no article time to earn, the coin animation is turned off and the
                        // timer is not advanced.
                        if (response.articleTime > 0L) {
                            appendProgress(Math.min(response.articleTime, response.idleTime))
                            coin_drop_view.animToGo = true
                            coin_drop_view.startAnimation()
                        } else {
                            coin_drop_view.animToGo = false
                        }
                    }
                }
            }
        }
        try {
            val articleJson = JSONObject()
            articleJson.put("articleId", articleId)
            val body = JSONObject()
            body.put("article", articleJson)
            body.put("sdk", JSONObject(getSdkParams()))
            body.put("parameters", JSONObject(getParameters()))
            // The request runs on its own thread and reports back through callback.
            Thread(OfferwallInRequest(body, this, callback)).start()
        } catch (e: Throwable) {
            // If building the body throws, the error is passed to callback, which clears
            // offerwallRequest and starts nothing.
            callback(null, e)
        }
    }

    /**
     * Ends the current session, reporting the credited seconds first when there are any; callback
     * runs only when the reply carries a message.
     */
    internal fun offerwallOut(callback: (() -> Unit)? = null) {
        if (offerwallRequest || null == offerwallIn) {
            return
        }

        val procced = offerwallProccedTime
        // A session with no credited seconds is closed without contacting the server.
        if (0L < procced) {
            offerwallRequest = true
            val articleId = article?.articleId ?: 0L
            val unit: (String?, Throwable?) -> Unit = request@{ networkResponse: String?, throwable: Throwable? ->
                if (!this@NewspicOfferwallArticleActivity.isActive()) {
                    return@request
                }
                offerwallRequest = false
                if (null == throwable && !networkResponse.isNullOrEmpty()) {
                    val response: NetworkResponse = OfferwallInResponse().parse(networkResponse)
                    if (!response.message.isNullOrEmpty()) {
                        ToastHelper.show(
                            this@NewspicOfferwallArticleActivity,
                            response.message,
                            1
                        )
                        callback?.let { it() }
                    }
                }
            }
            try {
                val articleJson = JSONObject()
                articleJson.put("articleId", articleId)
                articleJson.put("viewTime", procced)
                val body = JSONObject()
                body.put("article", articleJson)
                body.put("sdk", JSONObject(getSdkParams()))
                body.put("parameters", JSONObject(getParameters()))
                Thread(OfferwallOutRequest(body, this, unit)).start()
            } catch (e: Throwable) {
                unit(null, e)
            }
        }

        // Runs whether or not a report was sent; for example, a dispatch target of 75 with
        // accumulateTime 60 becomes 15, and it never drops below 0.
        dispatchAppendProgress = Math.max(0L, dispatchAppendProgress - offerwallIn!!.accumulateTime)
        // Clearing the session lets the next onResume call offerwallIn again.
        offerwallIn = null
        offerwallProccedTime = 0L
    }

    override fun finish() {
        // Any visible toast is removed before the activity closes, and the finish hook runs after
        // the platform finish.
        ToastHelper.dismiss()
        super.finish()
        this.onActivityFinish()
    }

    override fun onBackPressed() {
        // Back steps through the web view's history first and leaves the activity only when there
        // is no page to go back to.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The pre-create and post-create hooks surround super.onCreate, and the layout is set before
     * any view getter is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.onActivityPreCreate()
        super.onCreate(savedInstanceState)
        this.onActivityPostCreate()
        setContentView(R.layout.activity_newspic_offerwall_article)
        this.onLayoutReady()
        try {
            article = intent.getParcelableExtra<Article>("article")
            // load and initView run only for a non-empty link; otherwise the page stays blank and
            // the timer is never set up.
            if (null != article && null != article?.link) {
                if (!article?.link.isNullOrEmpty()) {
                    load()
                    initView()
                }
            }
        } catch (e: Throwable) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // resumed is set before offerwallIn so that its callback accepts the reply.
        resumed = true
        if (!OfferwallPreferences.isEnabled(this)) {
            return
        }
        offerwallIn()
    }

    override fun onPause() {
        // resumed is cleared first so that an in-response still in flight is discarded rather than
        // restarting the timer.
        resumed = false
        if (OfferwallPreferences.isEnabled(this)) {
            progress_timer.stopAnimation()
            offerwallOut()
        }
        super.onPause()
    }
}
