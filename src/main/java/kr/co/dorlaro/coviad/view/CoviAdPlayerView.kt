/*
 * Plays one VAST video ad inside a RelativeLayout and reports how far it got. The owner sets the
 * VastAd and options before the view is attached. Attaching builds the ExoPlayer, the PlayerView
 * with a hand-built control overlay and end screen, and a 300 ms timer that checks how much of the
 * view is on screen and opens or closes enablePlay. Tracking URLs are queued as PlayerMessages
 * that fire at playback positions. Impression and click requests go through OkHttp, and landing
 * opens an ACTION_VIEW intent. Button taps, player events, lifecycle callbacks and the public API
 * all lead into playVideo, pauseExoplayer and the end-screen methods, which report through
 * AdListener; detaching stops the timer, cancels pending messages and releases the player.
 */
package kr.co.dorlaro.coviad.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.PlayerMessage
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener

import java.io.IOException
import java.util.Timer
import java.util.TimerTask

import kr.co.dorlaro.coviad.R
import kr.co.dorlaro.coviad.vast.model.VastAd

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Implements DefaultLifecycleObserver, so once it is registered with a lifecycle, activity pause
 * and resume reach onPauseAdPlayerView and onResumeAdPlayerView. The public onPause() and
 * onResume() methods reach the same paths.
 */
class CoviAdPlayerView : RelativeLayout, DefaultLifecycleObserver {

    companion object {
        private const val LOG_TAG = "CoviAdPlayerView"
        /**
         * Tag for the network send logs, which are written only when showNetworkLog is true.
         */
        private const val LOG_NETWORK = "CoviNetwork"
    }

    /**
     * Every callback is optional because adListener may be null. onReadyToPlay fires once per
     * attach or after an error. onVideoStarted fires only on the first play this instance ever
     * makes. onPause fires on every pauseExoplayer call. onResume fires both when a paused or
     * failed run restarts and when the pause button is tapped.
     */
    interface AdListener {
        fun onReadyToPlay()
        fun onVideoStarted()
        fun onVideoEnded()
        fun onReplay()
        fun onLanding()
        fun onPause()
        fun onResume()
        fun onError()
    }

    /**
     * 재생 관련
     */
    internal lateinit var exoPlayer: SimpleExoPlayer             // ExoPlayer
    /**
     * Treated as seconds: updateVideoTime multiplies it by 1000 to count down against the
     * millisecond position, and registerSendTrackingEvents compares it with 15 and 30.
     */
    private var videoDuration = 0                               // VAST의 duration
    private val screenSize = Point()                            // 화면 사이즈
    private var isVideoPlaying = false                          // 비디오가 현재 플레이 중 인가
    /**
     * Only ever goes from 0 to 1, in playVideo, and only init sets it back to 0. So onVideoStarted
     * fires once per instance, and pauseAdPlayer does nothing until a first play.
     */
    private var isVideoPlayCount = 0                            // 재생 회수 : playVideo()에서 증가
    /**
     * Set at STATE_ENDED and cleared by replay; when true at attach, the end screen is shown
     * instead of starting playback.
     */
    private var isVideoEnded = false                            // 비디오 재생이 종료되었나?
    private var isVideoStarted = false                          // 비디오가 시작되었나?
    private var showTest = false
    private var clickedReplayButton = false
    private var showOutputLog = false
    private var showVideoLog = false
    internal var showNetworkLog = false
    private var isFullscreen = false
    private var useFullscreen = false       // enableFullscreen()에서 설정
    /**
     * Compared with atp and ctp. atp starts by itself when READY and visible; ctp pauses on
     * orientation changes. Any other value takes the non-atp path in checkViewability and
     * playAdPlayer, and onConfigurationChanged ignores it.
     */
    private var playtype = "atp"
    private var isSentImpressionLog = false
    private var useOnMeasure = false
    /**
     * True only between attach and detach; lifecycle pause and resume are ignored outside that
     * window.
     */
    private var isActive = false
    /**
     * Gate for starting playback: play buttons, the pause-button resume and playAdPlayer do
     * nothing while it is false. The viewability timer keeps it matching the on-screen test,
     * onResumeAdPlayerView sets it true, and with useCheckViewability off it is opened directly.
     */
    private var enablePlay = false
    /**
     * Set at the end of playback or through setAdCompleted. It outlives detach, so the next attach
     * goes straight to the end screen.
     */
    private var adCompleted = false
    private var isAddVideoEvents = false
    /**
     * Starts true, and initVideoPlayer also sets the volume to 0, so playback begins silent.
     */
    private var isMute = true
    /**
     * Last state seen by onPlayerStateChanged; isReadyToPlay reads it instead of asking the
     * player.
     */
    private var videoPlaybackState = Player.STATE_IDLE      // 비디오 플레이어 상태
    /**
     * Limits onReadyToPlay to the first READY after an attach or after an error; both places reset
     * it to 0.
     */
    private var callReadyToPlay = 0                         // onReadyToPlay
    private var adListener : AdListener? = null             // 이벤트 listener 콜백

    /**
     * 재생 상태
     */
    enum class VideoPlayState {
        NONE, STARTED, PAUSE, RESUME, ENDED, ERROR
    }
    /**
     * playVideo reads this to decide whether a restart counts as a resume.
     */
    private var prevVideoPlayState = VideoPlayState.NONE


    /**
     * VAST 데이터
     */
    internal lateinit var vastAd: VastAd


    /**
     * VAST endScreen을 직접 생성하여 표출하기 위한 ClickThrough 기능 활성 여부
     */
    internal var enableCtaButton = false

    /**
     * Assigned in createPlayerView. getAppCompatActivity reads its context, so activity lookups
     * only work after that.
     */
    internal lateinit var playerView: PlayerView
    /**
     * Viewability timer created by startTimer; stopTimer cancels it at STATE_ENDED and on detach.
     */
    private var timer : Timer? = null

    /**
     * 뷰 타입
     */
    internal var useXmlLayout = true

    /**
     * 뷰 생성을 위한 개별 컴포넌트 선언
     */
    internal lateinit var videoPlayerViewLayout : FrameLayout       // VideoPlayer + 버튼 등 모든 요소들을 포함하는 기본 View
    /**
     * Hidden until STATE_ENDED. It is built either as thumbnail plus replay button or as the end
     * card, depending on nativeItem.endCard.
     */
    private lateinit var endScreenView : View                       // VideoPlayer의 재생 종료 화면
    private lateinit var playButton : ViewGroup                     // 플레이 버튼
    private lateinit var pauseButton : ViewGroup                    // 일시정지 버튼
    private lateinit var volumeOnOffButton : ImageButton            // 소리 On/Off 버튼
    private lateinit var coviButton : ImageButton                   // COVI 정보 표기 버튼
    private lateinit var videoDurationView : ViewGroup                // 재생 시간 표기 View
    private lateinit var videoTimeTextView : TextView               // 재생 시간 Text
    /**
     * Inline CTA. It is added hidden, and updateVideoTime shows it once playback reaches 3
     * seconds.
     */
    private var ctaButton : View? = null                            // CtaButton : enableCtaButton true이면 그리기 돌입

    /**
     * 풀스크린
     */
    // 사용자가 전체화면으로 나가는 것만 가능하게 한다면 필요한 변수들
    private var fullscreenButton : ImageButton? = null
    /**
     * Recreated with this view at every attach and dropped at detach.
     */
    private var fullscreenDialogFragment : FullscreenDialogFragment? = null
    private lateinit var fragmentTransaction: FragmentTransaction

    /** 전체화면 시 사용하는 뷰(앞에 f가 붙으면 fullscreen에서 사용하는 ViewGroup이다)  */
    internal var playButtonF : ViewGroup? = null                      // 전체화면 플레이버튼
    internal var volumeOnOffButtonF : ImageButton? = null             // 전체화면 소리 On/Off 버튼
    internal var videoDurationViewF : ViewGroup? = null                 // 전체화면 재생 시간 표기 View
    internal lateinit var backButtonF : ImageButton                  // 전체화면 뒤로 가기 버튼
    private var videoTimeTextViewF : TextView? = null               // 전체화면 재생 시간 Text
    internal var endScreenViewF : ViewGroup? = null                     // 전체화면 재생 종료 화면

    /**
     * 뷰 생성을 위한 dp 변환값 전역 변수
     */
    private var dp4 : Int = 0
    private var dp6 : Int = 0
    private var dp8 : Int = 0
    private var dp12 : Int = 0
    private var dp24 : Int = 0
    private var dp34 : Int = 0
    private var dp38 : Int = 0
    private var dp42 : Int = 0
    private var dp45 : Int = 0
    private var dp72 : Int = 0
    private var dp96 : Int = 0
    private var dp120 : Int = 0

    /**
     * 네트워크 관련 전역변수
     */
    private val httpClient = OkHttpClient()
    /**
     * When false, sends are only logged, but send counts and flags still change as if the request
     * had gone out.
     */
    private val useNetwork = true

    /**
     * ExoPlayer 관련
     */
    internal var exoPlayerMessageMap = mutableMapOf<String, PlayerMessage?>(
        "start" to null, "vimp" to null,
        "sec15" to null, "sec30" to null,
        "qtr1" to null, "qtr2" to null,
        "qtr3" to null, "qtr4" to null
    )
    /**
     * Holds the volume read from the player just before it is muted.
     */
    private var playerVolume = 0f                           // ExoPlayer Sound Volume(0, 1)
    // Flow 관련(Covi 시작, 종료 알림)
    private lateinit var videoEventListener : VideoListener          // Video 관련 이벤트 리스너
    private lateinit var videoPlayerListener : Player.EventListener  // VideoPlayer 관련 이벤트 리스너


    /**
     * A single stored Runnable, so removeCallbacks in updateVideoTime finds the pending post and
     * only one countdown loop is ever queued.
     */
    private val updateVideoTimeAction: Runnable = Runnable { updateVideoTime() }

    /**
     * 재생
     */
    // 카드뉴스형
    // AdPlayerView를 viewport가 차지한 비율 체크하고 일정 이상인 경우 자동 실행
    private var useCheckViewability = true

    /**
     * Each constructor runs init first, so the player listeners exist before the view is attached.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
        getAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
        getAttrs(attrs, defStyleAttr)
    }

    /**
     * With enableMeasureViewHeight, the height follows the video's aspect ratio: a width of 1080
     * with a 1280 x 720 file gives 1080 / 1280 * 720 = 607. Only layoutParams.height is changed,
     * so the new height applies on the next layout pass. vastAd must already be set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (useOnMeasure) {
            val videoWidth: Int = vastAd.creative.mediaFile.width
            val videoHeight = vastAd.creative.mediaFile.height
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = (width.toFloat() / videoWidth * videoHeight).toInt()

            // set this VideoView's dimensions to match the video's
            layoutParams.height = height

        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showOutputLog) println(">>> onAttachedToWindow() ")

        // onAttachedToWindow()에서 Start
        isActive = true
        /** dp 변환 */
        dp4 = dpToPx(4)
        dp6 = dpToPx(6)
        dp8 = dpToPx(8)
        dp12 = dpToPx(12)
        dp24 = dpToPx(24)
        dp34 = dpToPx(34)
        dp38 = dpToPx(38)
        dp42 = dpToPx(42)
        dp45 = dpToPx(45)
        dp72 = dpToPx(72)
        dp96 = dpToPx(96)
        dp120 = dpToPx(120)

        // Reset so that the first READY after this attach fires onReadyToPlay again.
        callReadyToPlay = 0     // 플레이어 상태

        // The player must exist before listeners are added and views are bound to it.
        // initVideoPlayer returns at once if a player is still live.
        initVideoPlayer()
        addVideoEvents()

        /**
         * Cta에 대한 버튼 표출 여부를 결정
         * VAST 데이터에서 clickTracking과 clickThrough를 받았다면 ctaButton 표출
         */
        val clickThrough = vastAd.creative.videoClicks.clickThrough
        val clickTracking = vastAd.creative.videoClicks.clickTracking
        // Computed before createPlayerView because the end screen and the controller add a CTA
        // button only when this is true.
        this.enableCtaButton = clickThrough.isNotBlank() && clickTracking.isNotBlank()

        // PlayerView 생성
        createPlayerView()

        // Runs after createPlayerView because it sets the image of the volume button built there.
        // It also forces the player volume to 0 on every attach.
        changeMute()

        // 전체 화면 생성을 위한 Dialog
        fullscreenDialogFragment = FullscreenDialogFragment(this)

        // An ended or completed ad shows the end screen without starting the timer or registering
        // tracking, so it stays still until a replay. When an end card is present, the player and
        // video listeners are removed here as well.
        if (isVideoEnded || adCompleted) {
            if (vastAd.nativeItem.endCard.isNotBlank()) {
                exoPlayer.removeListener(videoPlayerListener)
                exoPlayer.removeVideoListener(videoEventListener)
            }
            playButton.visibility = View.GONE
            pauseExoplayer()
            showEndScreen()
        } else {
            // Viewability polling starts, the tracking slots are cleared and registered against
            // the new player, and an atp ad starts here only if enablePlay is already true.
            // Otherwise the timer starts it once the view passes the on-screen test.
            startTimer()
            initExoPlayerMessageMap()
            registerSendTrackingEvents()
            if (playtype == "atp" && enablePlay) {
                playVideo()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 비디오 재생 종료
        isActive = false

        // Stopping the timer first means no further viewability checks are scheduled for a player
        // that is about to be released.
        stopTimer()
        removeVideoEvents()
        cancelSendTrackingEvents()
        // The released player cannot be used again. Resetting isInitVideoPlayer makes the next
        // attach build a new one, and removeVideoEvents has cleared isAddVideoEvents, so the
        // listeners are added to that new player.
        exoPlayer.release()
        isInitVideoPlayer = false
        fullscreenDialogFragment = null

        if (showOutputLog) println(">>> onDetachedFromWindow()")
    }

    /**
     * Reached only when this view is registered as a lifecycle observer; it shares
     * onPauseAdPlayerView with the public onPause().
     */
    override fun onPause(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onPause(owner)
        if (showOutputLog) println(">>> LifecycleOwner onPause() ")
        onPauseAdPlayerView()
    }

    override fun onResume(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onResume(owner)
        if (showOutputLog) println(">>> LifecycleOwner onResume() ")
        onResumeAdPlayerView()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only ctp ads react, and any orientation change pauses them. Portrait shows the inline
        // play button and hides the fullscreen one; other orientations show the fullscreen play
        // button.
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (playtype == "ctp") {
                pauseExoplayer()
                pauseButton.visibility = View.GONE
                playButton.visibility = View.VISIBLE
                playButtonF?.visibility = View.GONE
            }
        } else {
            if (playtype == "ctp") {
                pauseExoplayer()
                playButtonF?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 초기 설정
     */
    private fun init(context: Context) {
        // Runs from every constructor. The screen size read here is never updated, and
        // checkViewability compares against its height.
        if (showOutputLog) println(">>> init() ")
        val displayMetrics = context.resources.displayMetrics
        screenSize.x = displayMetrics.widthPixels
        screenSize.y = displayMetrics.heightPixels
        // Default params: full width and height from the content; onMeasure can replace the height
        // later.
        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // 재생 회수, 종료 등 초기화
        isVideoPlayCount = 0
        isVideoEnded = false
        isSentImpressionLog = false

        // 콜백 핸들러
        videoPlayerListener = object: Player.EventListener {

            // Recording ERROR makes the next playVideo count as a resume. Resetting
            // callReadyToPlay lets onReadyToPlay fire again the next time the player reaches
            // READY.
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                prevVideoPlayState = VideoPlayState.ERROR
                adListener?.onError()
                this@CoviAdPlayerView.callReadyToPlay = 0        // 플레이어 상태
                if (showVideoLog) println(">>>>>    onPlayerError = $error")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (showVideoLog) println(">>>>>    onPlaybackStateChanged = $playbackState")
                // Every state change refreshes the countdown, which restarts its 200 ms loop once
                // the player has left IDLE.
                updateVideoTime()
                videoPlaybackState = playbackState
                when (playbackState) {
                    Player.STATE_READY -> { // 화면 표출 오류 조심
                        if (callReadyToPlay==0) {
                            adListener?.onReadyToPlay()
                            callReadyToPlay++
                        }
                        // With viewability checks on, an atp ad hides its play buttons as soon as
                        // it is ready, because checkViewability starts it without a tap.
                        if (playtype == "atp" && useCheckViewability) {
                            playButton.visibility = View.GONE
                            playButtonF?.visibility = View.GONE
                        }
                    }
                    Player.STATE_ENDED -> {
                        // Ending sets both end flags, shows the end screen on both layouts and
                        // stops viewability polling so nothing restarts playback, then fires
                        // onVideoEnded.
                        isVideoEnded = true
                        adCompleted = true
                        showEndScreen()
                        stopTimer()
                        adListener?.onVideoEnded()
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                // Mirrors ExoPlayer's isPlaying. isPlaying(), checkViewability and the fullscreen
                // controller read it.
                this@CoviAdPlayerView.isVideoPlaying = isPlaying
                if (showVideoLog) println(">>>>>    isPlaying = $isPlaying")
            }
        }

        videoEventListener = object : VideoListener {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                if (showVideoLog) println(">>>>>    onRenderedFirstFrame()")

                // The first rendered frame sends the impression only while enablePlay is true;
                // otherwise the start tracking message sends it later.
                if (enablePlay && !isSentImpressionLog) sendImpressionLog()
            }
        }
    }

    /**
     * 플레이어뷰 그리는 함수
     */
    private fun createPlayerView() {
        val nativeEndCard = vastAd.nativeItem.endCard
        // The views of an earlier attach are bound to the player released on detach; they make
        // way for the new ones.
        removeAllViews()

        // createStyledPlayerView adds the PlayerView to this layout itself. The end screen and the
        // controller go inside the PlayerView, and the controller is added last so it lies above
        // both the video and the end screen.
        playerView = createStyledPlayerView("normal", this, context)
        // Built after playerView is assigned, because its image loading calls
        // getAppCompatActivity, which reads playerView.context.
        endScreenView = if (nativeEndCard.isBlank()) {
            createEndScreenView("normal")
        } else
            createEndCardScreenView("normal")
        endScreenView.visibility = GONE
        playerView.addView(endScreenView)

        playerView.addView(createPlayerControllerView("normal"))
    }

    /**
     * VAST XML 데이터에서 VideoPlayer 관련 설정
     * 사용할 Media 설정
     */
    private fun buildMediaSource(uri: Uri): MediaSource {
        // Progressive source for a single media file fetched over HTTP, with the app's package
        // name as the user agent.
        val dataSourceFactory = DefaultHttpDataSourceFactory(context.packageName)
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    /**
     * True while a live player exists; detach resets it after release.
     */
    private var isInitVideoPlayer = false
    private fun initVideoPlayer() {
        if (isInitVideoPlayer) return

        exoPlayer = SimpleExoPlayer.Builder(context).build()
        val mediaUrl = vastAd.creative.mediaFile.url

        //광고 길이 설정
        videoDuration = vastAd.creative.duration

        // 비디오 정보 가져오기
        val uri = Uri.parse(mediaUrl)
        val mediaSource = buildMediaSource(uri)

        // MediaSource 설정
        exoPlayer.prepare(mediaSource)

        // Volume 설정
        playerVolume = exoPlayer.volume
        exoPlayer.volume = 0f
        isInitVideoPlayer = true
    }

    /**
     * 임프레션 요청(<impression> 썸네일을 띠웠을 때)
     */
    private fun sendImpressionLog() {
        // 플레이가 가능한 상황일 때
        val imp = vastAd.creative.trackEvents["imp"]
        // The imp entry must exist in trackEvents. An empty URL sends nothing and leaves
        // isSentImpressionLog false.
        val url = imp!!.url
        val offset = imp.offset
        val sendCount = imp.sendCount
        val positionMS = (offset * 1000).toLong()
        if (url == "") return

        // The count is raised and the flag set before the request. A second caller, either the
        // first frame or the start message, then finds sendCount 1 and skips. A failed request is
        // not retried. A replay resets the count through initTrackingEventsSendCount.
        if (sendCount == 0) {
            imp.sendCount++
            isSentImpressionLog = true
            if (!useNetwork) {
                if (showNetworkLog) Log.i(LOG_NETWORK, ">>> 로그 전송 event = imp")
                return
            }
            val request = Request.Builder().url(url).build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call, response: Response) {
                    response.close()
                    if (showNetworkLog) Log.i(LOG_NETWORK, ">>> 로그 전송 event = imp, positionMS = $positionMS")
                }
                override fun onFailure(call: Call, e: IOException) {
                }
            })
        }
    }

    /**
     * 트래킹 이벤트를 ExoPlayer로 적용
     * ExoPlayer Position에 도달하면 트래킹 이벤트를 전송하는 PlayerMessage를 등록하여 반환(url이 비어있으면 null)
     * PlayerMessage는 ExoPlayer Position 기반한 시간에서 명령을 수행
     * HTTP 요청이 비동기 처리이기 때문에 sendCount를 증가시키고 HTTP 요청을 시키며 반환값을 callback으로 처리
     * @param event:String Tracking 이벤트(start, vimp, sec15, qtr1, qtr2...)
     */
    private fun registerSendTrackingEvent(event: String) : PlayerMessage? {
        // The event key must exist in trackEvents. sendCount is copied when the message is
        // created, so a message registered while the model's count is already above 0 never sends.
        // The model's count is raised when the message fires, and a replay resets it.
        val tracking = vastAd.creative.trackEvents[event]
        val url = tracking!!.url
        val offset = tracking.offset
        var sendCount = tracking.sendCount
        // 처음 시작은 약간 지연시킴
        val positionMS = if (event == "start") 10L else (offset * 1000).toLong()
        // An empty URL registers nothing, and the event's slot stays null.
        if (url == "") return null

        // The body runs through a main-looper handler when playback passes the position, and
        // setDeleteAfterDelivery(true) makes it fire once. The network result only clears this
        // event's slot, from OkHttp's callback thread.
        return exoPlayer.createMessage { _, _ ->
            if (sendCount == 0) {
                tracking.sendCount++
                sendCount++
                // start 시점에 임프레션이 아직 전송되지 않았으면 함께 전송
                if (event == "start" && !isSentImpressionLog) { sendImpressionLog() }
                if (!useNetwork) {
                    if (showNetworkLog) Log.i(LOG_NETWORK, ">>> 로그 전송 event = $event")
                    return@createMessage
                }
                val request = Request.Builder().url(url).build()
                httpClient.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // A failure also clears the slot; nothing is retried.
                        exoPlayerMessageMap[event] = null
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.close()
                        exoPlayerMessageMap[event] = null

                        if (showNetworkLog) Log.i(LOG_NETWORK, ">>> 로그 전송 event = $event, positionMS = $positionMS")
                    }
                })
            }
        }
        .setHandler(Handler(Looper.getMainLooper()))
        .setPosition(positionMS)
        .setDeleteAfterDelivery(true)   // true : 한번 실행 하고 delete, false : 계속 체크하도록 등록
        .send()
    }

    /**
     * 재생을 위한 ViewVisibility 체크 기능 활성화 시 VideoPlayer를 제어하기 위한 함수들
     */
    private fun addVideoEvents() {
        // The flag stops a second call on the same player from adding the listeners twice.
        if (isAddVideoEvents) return
        exoPlayer.addListener(videoPlayerListener)
        exoPlayer.addVideoListener(videoEventListener)
        isAddVideoEvents = true
    }

    private fun removeVideoEvents() {
        exoPlayer.removeListener(videoPlayerListener)
        exoPlayer.removeVideoListener(videoEventListener)
        isAddVideoEvents = false
    }

    /**
     * 정의된 트래킹 이벤트를 ExoPlayer Position에 적용시키는 함수들
     */
    private fun initExoPlayerMessageMap() {
        // Overwriting the value of an existing key is not a structural change, so doing it while
        // iterating does not throw. It only drops references; pending messages are not cancelled
        // here.
        for ((key, value) in exoPlayerMessageMap) {
            exoPlayerMessageMap[key] = null
        }
    }
    /**
     * A 20-second ad registers sec15 but not sec30, and a 10-second ad registers neither. The
     * other six events are always attempted and stay null when their URL is empty.
     */
    private fun registerSendTrackingEvents() {
        exoPlayerMessageMap["start"] = registerSendTrackingEvent("start")
        exoPlayerMessageMap["vimp"] = registerSendTrackingEvent("vimp")
        if (videoDuration>=15) exoPlayerMessageMap["sec15"] =
            registerSendTrackingEvent("sec15")
        if (videoDuration>=30) exoPlayerMessageMap["sec30"] =
            registerSendTrackingEvent("sec30")
        exoPlayerMessageMap["qtr1"] = registerSendTrackingEvent("qtr1")
        exoPlayerMessageMap["qtr2"] = registerSendTrackingEvent("qtr2")
        exoPlayerMessageMap["qtr3"] = registerSendTrackingEvent("qtr3")
        exoPlayerMessageMap["qtr4"] = registerSendTrackingEvent("qtr4")
    }
    private fun cancelSendTrackingEvents() {
        // Cancels each message still pending and clears its slot. Slots already cleared by a
        // finished request are skipped.
        for ((key, value) in exoPlayerMessageMap) {
            if (exoPlayerMessageMap[key]!=null) {
                exoPlayerMessageMap[key]!!.cancel()
                exoPlayerMessageMap[key] = null
            }
        }
    }

    /**
     * Types...
     * common : 앱 내 일반적인 경우
     * fullscreen : 전체화면용
     */
    internal fun createStyledPlayerView(type: String = "common", root: ViewGroup, context: Context): PlayerView {
        // With useXmlLayout, the whole inflated layout is added to root and the PlayerView inside
        // it is returned; otherwise a bare PlayerView is added. Either way the built-in controller
        // is off, because createPlayerControllerView supplies the controls.
        val playerView = if (useXmlLayout) {
            val view = View.inflate(context, R.layout.video_player_view, null)
            view.findViewById<PlayerView>(R.id.player_view).also {
                root.addView(view)
            }
        } else {
            PlayerView(context).also {
                root.addView(it)
            }
        }
        playerView.useController = false
        // Only normal binds exoPlayer and uses a content height. Fullscreen fills its parent and
        // leaves the player to be set by the caller. Any other type gets neither branch.
        if (type == "normal") {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            playerView.setBackgroundColor(Color.BLACK)
            playerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            playerView.player = exoPlayer

        } else if (type == "fullscreen") {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            playerView.setBackgroundColor(Color.BLACK)
            playerView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        return playerView
    }

    /**
     * 비디오 플레이어 내 컨트롤러에 대한 Views : 컨트롤러 버튼 뿐
     */
    // PlayButton effect circle
    internal fun createPlayButton(screenType: String="common"): ViewGroup = RelativeLayout(context).apply {
        // A 96 dp square centred in the controller: a half-transparent black circle under a
        // transparent ImageButton that forwards taps. The pause and replay builders use the same
        // shape.
        layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
            gravity = Gravity.CENTER
        }

        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_circle)
            setColorFilter(Color.parseColor("#ff000000"))
            alpha = 0.5f
        })

        addView(ImageButton(context).apply {
            setImageResource(R.drawable.ic_play)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(0)
            layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
                gravity = Gravity.CENTER
            }
            setOnClickListener {
                onClickPlayButton()
            }
        })
    }

    // Pause Button
    private fun createPauseButton(screenType: String) : ViewGroup = RelativeLayout(context).apply {
        // Shown while playback is held paused; a tap on it resumes through onClickPauseButton
        // rather than pausing.
        layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
            gravity = Gravity.CENTER
        }

        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_circle)
            setColorFilter(Color.parseColor("#ff000000"))
            alpha = 0.5f
        })

        addView(ImageButton(context).apply {
            setImageResource(R.drawable.ic_pause)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(0)
            layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
                gravity = Gravity.CENTER
            }

            setOnClickListener {
                onClickPauseButton()
            }
        })
    }


    // ReplayButton effect circle
    private fun createReplayButton(screenType: String): ViewGroup = RelativeLayout(context).apply {
        // Sits in the default end screen; onClickReplayButton debounces its taps.
        layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
            gravity = Gravity.CENTER
        }

        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_circle)
            setColorFilter(Color.parseColor("#ff000000"))
            alpha = 0.5f
        })

        addView(ImageButton(context).apply {
            setImageResource(R.drawable.ic_replay)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(0)
            layoutParams = FrameLayout.LayoutParams(dp96, dp96).apply {
                gravity = Gravity.CENTER
            }

            setOnClickListener {
                onClickReplayButton()
            }
        })
    }

    // Video Sound On/Off Button
    internal fun createVolumeOnOffImageButton(screenType: String="common"): ImageButton {
        // The icon shows the action: while muted it shows unmute_96x96, which matches what
        // changeMute and changeUnmute set. It is 38 dp, bottom-left, with 8 dp margins.
        return ImageButton(context).apply {
            if (isMute) setImageResource(R.drawable.unmute_96x96)
            else setImageResource(R.drawable.mute_96x96)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(0)
            setPadding(dp6, dp6, dp6, dp6)
            layoutParams = FrameLayout.LayoutParams(dp38, dp38).apply {
                gravity = Gravity.LEFT or Gravity.BOTTOM

                setMargins(dp8, dp8, dp8, dp8)
            }
            setOnClickListener {
                onClickVolumeButton()
            }
        }
    }

    // Fullscreen Back Button
    internal fun createBackImageButton(screenType: String="common"): ImageButton {
        // Top-left on the fullscreen controller; onClickBackButton dismisses the dialog.
        return ImageButton(context).apply {
            setImageResource(R.drawable.ic_arrow_back_shadow)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setBackgroundColor(0)
            setPadding(dp6, dp6, dp6, dp6)
            layoutParams = FrameLayout.LayoutParams(dp38, dp38).apply {
                gravity = Gravity.LEFT or Gravity.TOP

                setMargins(dp8, dp8, dp8, dp8)
            }
            setOnClickListener {
                onClickBackButton()
            }
        }
    }

    // COVI information Button
    private fun createCoviImageButton(screenType: String) : ImageButton = ImageButton(context).apply {
        // 72 x 24 dp at the top-right; a tap opens an information page through ACTION_VIEW.
        setImageResource(R.drawable.ic_covi)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setBackgroundColor(0)
        setPadding(dp6, dp6, dp6, dp6)
        layoutParams = FrameLayout.LayoutParams(dp72, dp24).apply {
            gravity = Gravity.RIGHT or Gravity.TOP
            setMargins(dp4, dp8, 0, dp8)
        }

        setOnClickListener {
            onClickCoviButton()
        }
    }

    internal fun createEndScreenView(screenType: String="normal"): ViewGroup {
        return FrameLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            addView(ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_XY

                // Activity가 확인되면 메인 스레드에서 썸네일 이미지 로드
                try {
                    // getAppCompatActivity throws when no AppCompatActivity backs playerView's
                    // context, and the catch then skips loading, leaving the image empty. Glide
                    // runs in a runnable posted to the main looper, after this builder has
                    // returned.
                    getAppCompatActivity()
                    val nativeImageView = this
                    Handler(Looper.getMainLooper()).post {
                        val nativeThumbnailUrl = vastAd.nativeItem.thumbnail
                        Glide.with(this@CoviAdPlayerView.context).load(nativeThumbnailUrl).into(nativeImageView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            // The replay button is always added; the CTA is added only when enableCtaButton is
            // true.
            addView(createReplayButton(screenType))
            if (enableCtaButton) addView(createCtaButton(screenType))
        }

    }

    internal fun createEndCardScreenView(screenType: String="common") : ViewGroup = FrameLayout(context).apply {
        // Unlike the default end screen it has no replay button, so after an end card the ad
        // restarts only through play() or replay().
        layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        addView(ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY

            // Activity가 확인되면 메인 스레드에서 엔드카드 이미지 로드
            try {
                getAppCompatActivity()
                val nativeImageView = this
                Handler(Looper.getMainLooper()).post {
                    val nativeEndCard = vastAd.nativeItem.endCard
                    Glide.with(this@CoviAdPlayerView.context).load(nativeEndCard).into(nativeImageView)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        if (enableCtaButton) addView(createCtaButton())
    }

    internal fun createCtaButton(screenType: String="common"): Button = Button(context).apply {
        // landingTitle이 없으면 기본 문구 표출
        val landingTitle = vastAd.nativeItem.landingTitle
        // A blank landingTitle falls back to the built-in label.
        text = if (landingTitle.isBlank()) "더 알아보기" else landingTitle
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.BLACK)
        background = ContextCompat.getDrawable(context, R.drawable.radius)
        setPadding(dp6, dp6, dp6, dp6)
        // 80 x 32 dp at the bottom-right with 8 dp margins.
        layoutParams = FrameLayout.LayoutParams(dpToPx(80), dpToPx(32)).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            setMargins(dp8, dp8, dp8, dp8)
        }
        setOnClickListener {
            onClickCtaButton()
        }
    }


    private fun createFullscreenImageButton(screenType: String) : ImageButton = ImageButton(context).apply {
        setImageResource(R.drawable.fullscreen_96x96)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setBackgroundColor(0)
        setPadding(dp6, dp6, dp6, dp6)
        // 42 dp at the bottom-right; added only when useFullscreen is true.
        layoutParams = FrameLayout.LayoutParams(dp42, dp42).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            setMargins(dp8, dp8, dp8, dp8)
        }
        setOnClickListener {
            onClickFullscreen()
        }
    }

    internal fun createVideoDurationView(screenType : String="common"): RelativeLayout = RelativeLayout(context).apply {
        // A 34 dp circle with the remaining seconds: top-left in normal, top-right in fullscreen,
        // and no gravity for other types.
        layoutParams = FrameLayout.LayoutParams(dp34, dp34).apply {
            setMargins(dp8, dp8, dp8, dp8)
            if (screenType == "normal") {
                gravity = Gravity.LEFT or Gravity.TOP
            } else if (screenType == "fullscreen") {
                gravity = Gravity.RIGHT or Gravity.TOP
            }
        }

        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_circle)
            setColorFilter(Color.parseColor("#ff000000"))
            alpha = 0.5f
        })

        addView(TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            text = "${videoDuration}"
            textSize = dp4.toFloat()
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)

        })

        // The circle is child 0 and the TextView child 1, and that TextView becomes the target
        // updateVideoTime writes to. Only normal and fullscreen assign a field. The normal call
        // must come before the first updateVideoTime, since videoTimeTextView is lateinit.
        if (screenType =="normal") {
            videoTimeTextView = this.getChildAt(1) as TextView
        } else if (screenType =="fullscreen") {
            videoTimeTextViewF = this.getChildAt(1) as TextView
        }
    }


    /**
     * 플레이어 컨트롤러 그리는 함수
     * PlayerView의 isPlayerController를 false로 둔 채로 사용하기 위한 함수
     * Types...
     * common : 앱 내 일반적인 경우
     * fullscreen : 전체화면용
     */
    internal fun createPlayerControllerView(screenType: String="common"): FrameLayout = FrameLayout(context).apply {

        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // normal assigns the lateinit inline fields that other methods use without checks, so it
        // must run at each attach before any of them is touched. fullscreen fills the nullable F
        // fields instead.
        when (screenType) {

            "normal" -> {

                // 1. PlayButton 추가
                playButton = createPlayButton().also {
                    addView(it)
                }
                // Added hidden; pauseAdPlayer and checkViewability show it while playback is held.
                pauseButton = createPauseButton("common").also {
                    it.visibility = View.GONE
                    addView(it)
                }

                // 2. VolumeOnOffButton 추가
                volumeOnOffButton = createVolumeOnOffImageButton().also {
                    addView(it)
                }


                // 3. 전체 화면 버튼
                if (useFullscreen) {
                    fullscreenButton = createFullscreenImageButton("normal")
                    addView(fullscreenButton)
                }
                videoDurationView = createVideoDurationView("normal").also {
                    addView(it)
                }
                // 4. Covi 적용 버튼
                coviButton = createCoviImageButton("common").also {
                    addView(it)
                }

                // 5. CtaButton 적용 버튼
                if (enableCtaButton) {
                    // Added hidden; updateVideoTime shows it after 3000 ms of playback.
                    ctaButton = createCtaButton().also {
                        addView(it)
                        it.visibility = View.GONE
                    }
                }
            }
            "fullscreen" -> {

                playButtonF = createPlayButton("common")
                // If the shared player is already playing, the fullscreen play button starts
                // hidden.
                if (exoPlayer.playbackState == Player.STATE_READY && isVideoPlaying) playButtonF?.visibility = View.GONE
                addView(playButtonF)

                volumeOnOffButtonF = createVolumeOnOffImageButton("common").also {
                    addView(it)
                }

                backButtonF = createBackImageButton("fullscreen").also {
                    addView(it)
                }

                videoDurationViewF = createVideoDurationView("fullscreen").also {
                    addView(it)
                }
                // 5. CtaButton 적용 버튼
                if (enableCtaButton) {
                    // This CTA is not stored in ctaButton, so it is visible at once rather than
                    // after 3 seconds.
                    addView(createCtaButton())
                }
            }
        }
    }


    /**
     * dp 를 px로 바꿔주는 함수
     */
    private fun dpToPx(dp: Int): Int {
        // Truncates toward zero: at density 2.625, 4 dp is 10.5 px and becomes 10.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
    }

    /**
     * ♥ 전체화면 적용 ♥
     * CoviAdPlayerView 전체 화면으로 적용
     * SystemUI(status bar 등) 제거
     */
    private fun hideSystemUi() {
        if (showOutputLog) println(">>>> hideSystemUi")
        val activity = getAppCompatActivity()

        // On API 30 and above, content is laid out behind the system bars and the bars are hidden
        // through the insets controller. Older versions use visibility flags, with immersive
        // sticky so bars swiped into view hide again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // R / 30
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            WindowCompat.getInsetsController(activity.window,
                activity.window.decorView
            )?.let { controller ->
                controller.hide(WindowInsetsCompat.Type.systemBars())
            }
        } else { // 30 미만(ex. 28)
            activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // status bar 제거
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) // navigation bar 제거
        }

        /**
         * ActionBar 숨김
         */
        activity.supportActionBar?.let {
            it.hide()
        }
    }

    /**
     * ♥ 전체화면 해제 ♥
     * CoviAdPlayerView 전체 화면 해제
     * SystemUI(status bar 등) 보여주기
     */
    private fun showSystemUi() {
        if (showOutputLog) println(">>>> showSystemUi")
        val activity = getAppCompatActivity()

        // Reverses hideSystemUi. Below API 30 it resets every flag to SYSTEM_UI_FLAG_VISIBLE, not
        // just the ones hideSystemUi set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // R / 30
            WindowCompat.setDecorFitsSystemWindows(activity.window, true)
            WindowCompat.getInsetsController(activity.window,
                activity.window.decorView
            )?.let { controller ->
                controller.show(WindowInsetsCompat.Type.systemBars())
            }
        } else {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }

        /* ActionBar 다시 보여줌 */
        activity.supportActionBar?.let {
            it.show()
        }
    }

    // 전체 화면 orientation Landscape으로 전환하는 함수
    private fun changeOrientationLandscape() {
        val activity = getAppCompatActivity()
        // The requested orientation applies to the whole activity and stays until
        // changeOrientationPortrait forces portrait; neither method restores an earlier setting.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    // 전체 화면 orientation Portrait으로 전환하는 함수
    @SuppressLint("SourceLockedOrientationActivity")
    private fun changeOrientationPortrait() {
        val activity = getAppCompatActivity()
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * VideoDuration TextView Update 함수
     */
    private fun updateVideoTime() {
        // Adding 999 ms rounds the remaining time up. For a 30 s ad, position 0 shows (30999 - 0)
        // / 1000 = 30, position 29500 shows 1, and position 30000 shows 0, which hides both
        // countdown views.
        val duration = (this.videoDuration * 1000).toLong() + 999
        val position = exoPlayer.currentPosition

        // PlayTime TextView Update
        val remainSecTime = (duration - position) / 1000

        videoTimeTextView.text = remainSecTime.toString()
        videoTimeTextViewF?.text = remainSecTime.toString()

        // Nothing here hides the CTA again once it has been shown.
        if (position >= 3000) { // 시작 후에 버튼
            if (ctaButton?.visibility == View.GONE) ctaButton?.visibility = View.VISIBLE
        }

        if (remainSecTime < 1) {
            videoDurationView.visibility = View.GONE
            videoDurationViewF?.visibility = View.GONE
        }

        // Handler removeCallbacks
        playerView.removeCallbacks(updateVideoTimeAction)
        // Schedule an update if necessary
        val playbackState: Int = exoPlayer.playbackState
        // The loop ends in IDLE or ENDED. onPlayerStateChanged calls this method again, which
        // restarts the loop once the player leaves those states.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            playerView.postDelayed(updateVideoTimeAction, 200)
        }
    }


    /**
     * 레이아웃 중 일정 이상 비율 보이면 enablePlay true 설정하고 영상 실행
     */
    private fun checkViewability() {

        // Runs every 300 ms on the timer's thread. With viewability checks off it only opens the
        // gate and leaves starting to other calls.
        if (!useCheckViewability) { // 즉시 실행
            enablePlay = true
            return
        }

        // The rect's top-left is moved to the view's screen position. The view counts as on screen
        // when its top lies between minus its height and the screen height read in init.
        val point = getLocationOnScreen(this)
        val rect = Rect()
        this.getGlobalVisibleRect(rect)
        rect.top = point.y
        rect.left = point.x

        val onScreen = (rect.top + this.height >= 0 && rect.top <= this@CoviAdPlayerView.screenSize.y)

        val viewArea = this.width * this.height
        val nonZeroArea = if (viewArea == 0) 1 else viewArea

        val localRect = android.graphics.Rect()
        this.getLocalVisibleRect(localRect)
        // Integer arithmetic: a fully visible 1080 x 600 view gives 648000 / 648000 * 100 = 100,
        // while 1080 x 599 visible gives 646920 / 648000 = 0. So fullyVisible needs the whole view
        // visible.
        val localCoveredAreaPercentage = localRect.width() * localRect.height() / nonZeroArea * 100
        val globalCoveredAreaPercentage = rect.width() * rect.height() / nonZeroArea

        var fullyVisible = localCoveredAreaPercentage >= 100

        var playable: Boolean = (onScreen && fullyVisible)
        val displayRect = Rect()
        this.getDrawingRect(displayRect)

        // Work is posted to the main looper only when the result flips. Becoming playable in IDLE
        // or BUFFERING closes the gate again, so the next tick flips and retries. READY starts an
        // atp ad or shows the play button, and ENDED hides the controls and closes the gate.
        // Becoming unplayable in fullscreen only hides the pause button. Otherwise a playing video
        // is paused and the pause button shown for resuming.
        if (playable != enablePlay) {
            enablePlay = playable
            Handler(Looper.getMainLooper()).post {
                val playbackState = exoPlayer.playbackState
                if (enablePlay) {
                    when (playbackState) {
                        Player.STATE_IDLE -> enablePlay = false
                        Player.STATE_BUFFERING -> enablePlay = false
                        Player.STATE_READY -> {
                            pauseButton.visibility = View.GONE
                            if (playtype == "atp") { // 자동 실행
                                playVideo()
                            } else { // userAction
                                playButton.visibility = View.VISIBLE
                            }
                        }
                        Player.STATE_ENDED -> {
                            playButton.visibility = View.GONE
                            playButtonF?.visibility = View.GONE
                            pauseButton.visibility = View.GONE
                            enablePlay = false
                        }
                    }
                } else if (isFullscreen) {
                    pauseButton.visibility = View.GONE
                } else if (isVideoPlaying) { // 화면 미충족으로 재생 일시정지
                    prevVideoPlayState = VideoPlayState.PAUSE
                    pauseExoplayer()
                    playButton.visibility = View.GONE
                    playButtonF?.visibility = View.GONE
                    pauseButton.visibility = View.VISIBLE
                }
            }
        }

        // While fullscreen with ctp, the gate is forced open on every tick, whatever the on-screen
        // test above found.
        if (isFullscreen && playtype == "ctp") enablePlay = true
    }

    // view의 화면상 위치를 Point로 리턴
    private fun getLocationOnScreen(view: View): Point {
        // Screen coordinates of the view's top-left corner, as x and y in a Point.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return Point(location[0], location[1])
    }

    // 플레이 버튼 눌러서 실행하는 함수
    private fun onClickPlayButton() {
        if (showTest) println(">>> enablePlay = $enablePlay")

        // Does nothing while enablePlay is false, so taps are ignored until the view passes the
        // visibility test or the gate is opened directly.
        if (enablePlay) {
            playVideo()
            playButton.visibility = View.GONE
            playButtonF?.visibility = View.GONE
            pauseButton.visibility = View.GONE
        }
    }

    // 리플레이 버튼 눌러서 다시 실행하는 함수
    private fun onClickReplayButton() {
        // A second tap within 3 s is dropped; the flag is cleared from a separate Timer thread.
        if (clickedReplayButton) return

        clickedReplayButton = true
        Timer().schedule(object: TimerTask() {
            override fun run() { clickedReplayButton = false }
        }, 3000)

        adListener?.onReplay()
        isVideoStarted = false
        isSentImpressionLog = false

        // Send counts are reset and tracking messages registered again, so every event fires for
        // the new run. isVideoStarted is false, so playVideo records STARTED, but onVideoStarted
        // does not repeat because isVideoPlayCount is already 1.
        vastAd.initTrackingEventsSendCount()
        initExoPlayerMessageMap()
        registerSendTrackingEvents()

        exoPlayer.seekTo(0)
        playVideo()

        isVideoEnded = false
        // The timer was stopped at STATE_ENDED; this restarts viewability polling for the new run.
        startTimer()
        hideEndScreen()
    }

    // 일시정지 버튼 눌러서 실행해주는 함수
    private fun onClickPauseButton() {
        // Resumes the held player and fires onResume, again only while enablePlay is true.
        if (enablePlay) {
            exoPlayer.playWhenReady = true
            adListener?.onResume()
            pauseButton.visibility = View.GONE
        }
    }

    // Volume 버튼 누를 때마다 unmute에서 mute 왔다갔다
    private fun onClickVolumeButton() {
        // xor with true flips the flag either way.
        isMute = isMute xor true
        if (isMute) changeMute()
        else changeUnmute()
    }

    private fun changeMute() {
        isMute = true
        // Volume switches between exactly 0 and 1, and the inline and fullscreen icons are updated
        // together.
        exoPlayer.volume = 0f
        volumeOnOffButton.setImageResource(R.drawable.unmute_96x96)
        volumeOnOffButtonF?.setImageResource(R.drawable.unmute_96x96)
    }
    private fun changeUnmute() {
        isMute = false
        exoPlayer.volume = 1f
        volumeOnOffButton.setImageResource(R.drawable.mute_96x96)
        volumeOnOffButtonF?.setImageResource(R.drawable.mute_96x96)
    }

    // Fullscreen에서 back 눌러서 전체화면 Dialog 닫기
    private fun onClickBackButton() {
        fullscreenDialogFragment?.dismiss()
    }

    /**
     * Covi view
     */
    // Covi 버튼 눌러서 web 화면 띄움
    private fun onClickCoviButton() {
        val coviIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://adinfo.example/info/privacy.html"))
        ContextCompat.startActivity(context, coviIntent, null)
    }

    /**
     * Cta Button
     * 하단 CTA Button 버튼 클릭 시
     * 1. clickTracking 요청
     * 2. clickThrough를 브라우저 인텐트로 띄우기
     */
    private fun onClickCtaButton() {
        // Click tracking is sent asynchronously and its result is not checked. The landing page
        // opens right away without waiting for it.
        if (!enableCtaButton) return

        adListener?.onLanding()
        val landingUrl = vastAd.creative.videoClicks.clickThrough
        val clickTracking = vastAd.creative.videoClicks.clickTracking

        val request = Request.Builder().url(clickTracking).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                response.close()
            }
        })

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
        ContextCompat.startActivity(context, intent, null)
    }

    // 전체 화면 버튼 눌러서 전체 화면으로 전환
    private fun onClickFullscreen() {
        switchToFullscreen()
    }


    private fun startTimer() {
        stopTimer()
        // Any earlier timer is cancelled first, so at most one polling timer runs. Ticks start
        // after 200 ms and repeat every 300 ms on a background timer thread.
        timer = kotlin.concurrent.timer(initialDelay = 200, period = 300) {
            checkViewability()
        }
    }

    private fun stopTimer() {
        timer?.let {
            it.cancel()
        }
        timer = null
    }


    /**
     * 종료 화면 출력함수
     */
    private fun showEndScreen() {
        // Also hides the countdown, volume and fullscreen buttons on both layouts; hideEndScreen
        // brings back exactly these views.
        endScreenView.visibility = View.VISIBLE
        endScreenViewF?.visibility = View.VISIBLE

        videoDurationView.visibility = View.GONE
        videoDurationViewF?.visibility = View.GONE

        volumeOnOffButton.visibility = View.GONE
        volumeOnOffButtonF?.visibility = View.GONE

        fullscreenButton?.visibility = View.GONE
    }
    private fun hideEndScreen() {
        endScreenView.visibility = View.GONE
        endScreenViewF?.visibility = View.GONE

        videoDurationView.visibility = View.VISIBLE
        videoDurationViewF?.visibility = View.VISIBLE

        volumeOnOffButton.visibility = View.VISIBLE
        volumeOnOffButtonF?.visibility = View.VISIBLE

        fullscreenButton?.visibility = View.VISIBLE
    }

    /**
     * 전체 화면으로 전환하는 함수
     */
    private fun switchToFullscreen() {
        val activity = getAppCompatActivity()

        // A dialog already under the tag is removed in the same transaction, which is added to the
        // back stack. show() adds the dialog and commits the transaction. System bars are hidden
        // and landscape is requested afterwards.
        fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        activity.supportFragmentManager.findFragmentByTag("covi_fullscreen")?.let {
            fragmentTransaction.remove(it)
        }
        fragmentTransaction.addToBackStack(null)

        fullscreenDialogFragment?.show(fragmentTransaction, "covi_fullscreen")
        hideSystemUi()
        changeOrientationLandscape()

        // onResumeAdPlayerView reads this to hide the system bars again, and checkViewability
        // reads it to decide what to do when the view leaves the screen.
        isFullscreen = true

    }

    private fun playVideo() {
        if (showVideoLog) println(">>>>>    playVideo()")
        // The first call after start or replay records STARTED, and onVideoStarted fires only
        // while isVideoPlayCount is still 0. Later calls count as a resume only if the last
        // recorded state was PAUSE or ERROR. That also moves the state to RESUME, so repeated
        // calls report only once.
        exoPlayer.playWhenReady = true
        if (!isVideoStarted) { // init play
            isVideoStarted = true
            if (isVideoPlayCount == 0) {
                isVideoPlayCount++
                adListener?.onVideoStarted()
            }
            prevVideoPlayState = VideoPlayState.STARTED
        } else { // Resume
            if (prevVideoPlayState == VideoPlayState.PAUSE
                || prevVideoPlayState == VideoPlayState.ERROR) {
                prevVideoPlayState = VideoPlayState.RESUME
                adListener?.onResume()
            }
        }
    }

    internal fun switchToNormalscreen() {

        val activity = getAppCompatActivity()

        fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        // The dialog is removed by tag and the transaction committed, then system bars and
        // portrait orientation are restored. The dialog also closes when its activity is
        // destroyed after saving its state, so the commit allows state loss.
        activity.supportFragmentManager.findFragmentByTag("covi_fullscreen")?.let {
            fragmentTransaction.remove(it)
        }

        fragmentTransaction.commitAllowingStateLoss()
        showSystemUi()
        changeOrientationPortrait()

        isFullscreen = false

        // The pause button is hidden after leaving fullscreen; playback is not restarted here.
        pauseButton.visibility = View.GONE
    }


    /**
     * VAST & Setting
     */
    // External Api를 사용하기 위한 함수들
    /**
     * VastAd 데이터를 설정하는 함수
     */
    fun setVastAd(vastAd: VastAd) {
        // Must be called before the view is attached or measured with enableMeasureViewHeight,
        // because vastAd is lateinit and is read in both.
        this.vastAd = vastAd

    }

    /**
     * 재생 타입(atp, ctp) 설정
     */
    fun setPlaytype(playtype: String) { this.playtype = playtype }

    /**
     * 01. 음소거 설정
     */
    fun changeVolumeOff() {
        // Unlike changeMute, it saves the current volume in playerVolume and updates only the
        // inline button, with a different icon. onPauseAdPlayerView uses this method.
        isMute = true
        playerVolume = exoPlayer.volume
        exoPlayer.volume = 0f
        volumeOnOffButton.setImageResource(R.drawable.ic_volume_off_shadow)
    }

    /**
     * 02. fullscreen 버튼 설정 - 현재는 항상 비활성
     */
    fun enableFullscreen(enable: Boolean) {
        useFullscreen = enable
        useFullscreen = false
    }

    /**
     * 03. 동적 사이즈 측정
     */
    fun enableMeasureViewHeight() {
        // Turns on the aspect-ratio height in onMeasure; no call turns it off again.
        useOnMeasure = true
    }

    /**
     * 07. Activity Pause 시 한번에 전개되어야 할 것들
     */
    // 플레이어 종료(광고의 완전한 종료는 아니고, 일시 정지 의미)
    private fun pauseAdPlayer() {
        // Before the first play there is nothing to pause. PAUSE is recorded even when the player
        // is idle or ended, so the next playVideo reports onResume. The player is held, and the
        // pause button shown, only in BUFFERING or READY.
        if (isVideoPlayCount==0) return

        // 플레이어 정지
        prevVideoPlayState = VideoPlayState.PAUSE
        pauseButton.visibility = View.GONE

        val playbackState = exoPlayer.playbackState
        if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            pauseExoplayer()
            pauseButton.visibility = View.VISIBLE
            playButton.visibility = View.GONE
        }
    }

    // 종료된 플레이어 재실행
    private fun playAdPlayer() {
        // Resumes only while enablePlay is true: atp plays directly, and other types show the play
        // button and wait for a tap.
        pauseButton.visibility = View.GONE
        if (enablePlay) {
            if (playtype == "atp") playVideo()
            else {
                playButton.visibility = View.VISIBLE
            }
        }
    }

    /**
     * External Api
     */
    /**
     * 08. 콜백 설정
     */
    fun setAdListener(adListener: AdListener) {
        this.adListener = adListener
    }

    /** 09. AppCompatActivity 가져오는 함수 */
    private fun getAppCompatActivity(): AppCompatActivity {
        // Accepts a playerView context that is an AppCompatActivity or a wrapper whose base
        // context is one. Anything else throws ClassCastException from the cast, which the
        // end-screen builders catch.
        val wrapper = playerView.context as ContextWrapper
        return if (wrapper.baseContext is AppCompatActivity)
            wrapper.baseContext as AppCompatActivity
        else
            wrapper as AppCompatActivity
    }

    /** 10. 대기 중인 플레이어 재실행 */
    fun play() {
        // With viewability checks off, the gate opens first. After the end, a READY player goes
        // through onClickPlayButton and any other state replays from the start. Before the end,
        // only a READY player is started, and onClickPlayButton still requires enablePlay.
        if (!useCheckViewability) enablePlay = true

        if (isVideoEnded || adCompleted) {
            if (isReadyToPlay()) {
                onClickPlayButton()
            } else {
                onClickReplayButton()
            }
        } else {
            if (isReadyToPlay()) {
                onClickPlayButton()
            }
        }

    }

    fun replay() {
        // Ignored unless the ad has ended or has been marked completed.
        if (isVideoEnded || adCompleted) onClickReplayButton()
    }

    /** 11. 플레이어 종료 */
    fun stop() {
        // Same as pause(): the player is held, not released; release happens only on detach.
        pauseAdPlayer()
    }

    /** 12. 플레이어 일시정지 */
    fun pause() {
        pauseAdPlayer()
    }

    /** 13. fullscreen으로 전환 */
    fun fullscreen() {
        onClickFullscreen()
    }

    /** 14. mute */
    fun mute() {
        changeMute()
    }

    /** 15. unmute */
    fun unmute() {
        changeUnmute()
    }

    /** 16. toggleMute */
    fun toggleMute() {
        onClickVolumeButton()
    }

    /** 17. onPause */
    private fun onPauseAdPlayerView() {
        // Ignored while detached. Sound is turned off even for an ended ad, but only an unfinished
        // ad is paused.
        if (!isActive) return

        changeVolumeOff()
        if (isVideoEnded) return
        pauseAdPlayer()
    }

    /** 18. onResume */
    private fun onResumeAdPlayerView() {
        // In fullscreen, the system bars are hidden again. For an unfinished ad, the gate is then
        // opened and playback resumed. Sound stays off from onPauseAdPlayerView until it is
        // unmuted.
        if (!isActive) return

        if (isFullscreen) hideSystemUi()
        if (isVideoEnded) return
        enablePlay = true
        playAdPlayer()
    }

    /**
     * 17. onPause
     */
    fun onPause() {
        onPauseAdPlayerView()
    }

    /**
     * 18. onResume
     */
    fun onResume() {
        onResumeAdPlayerView()
    }

    /**
     * 19. 화면 조건에 따른 플레이어 자동 play 대응 여부
     */
    fun enableCheckViewability(enable: Boolean) {
        // Read on every timer tick and in the READY handler, so a change takes effect while
        // attached.
        useCheckViewability = enable
    }

    /**
     * Advance
     */

    // isPlaying
    fun isPlaying(): Boolean {
        // Reflects the last value reported by onIsPlayingChanged.
        return isVideoPlaying
    }

    /**
     * isReadyToPlay
     */
    fun isReadyToPlay(): Boolean {
        // Based on the last state seen by the listener; it reads IDLE until the first state change
        // arrives.
        return videoPlaybackState == Player.STATE_READY
    }

    fun setAdCompleted(completed: Boolean) {
        // With true, the next attach shows the end screen; a video that is already running is not
        // stopped.
        adCompleted = completed
    }

    private fun getAttrs(attrs: AttributeSet) {
    }

    private fun getAttrs(attrs: AttributeSet, defStyle: Int) {
    }

    private fun pauseExoplayer() {
        // onPause fires on every call, even when the player was already held. Setting
        // playWhenReady to false keeps the current position and buffer.
        adListener?.onPause()
        // 플레이어 정지
        exoPlayer.playWhenReady = false
    }

}
