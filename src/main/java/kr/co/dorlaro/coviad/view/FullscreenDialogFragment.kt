/*
 * Shows an ad video fullscreen in a dialog fragment by moving the ExoPlayer's output from
 * CoviAdPlayerView's inline player view to a fullscreen PlayerView, and back again. With
 * useXmlLayout, onCreateView inflates the fullscreen layout. Otherwise onCreateDialog adds a view
 * built in code by createPlayerViewF. Both paths add a hidden end screen and a controller.
 * onDestroyView returns the output to the inline view, and onDismiss tells the player view to
 * restore normal layout. The fragment works only when created through the constructor that takes
 * the player view.
 */
package kr.co.dorlaro.coviad.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import kr.co.dorlaro.coviad.R

/**
 * The no-argument constructor lets the system re-create the fragment; callers use the secondary
 * constructor so that coviAdPlayerView is set.
 */
class FullscreenDialogFragment() : DialogFragment() {

    /** Set by the player view that opens the dialog; one the system restores has none. */
    lateinit var coviAdPlayerView: CoviAdPlayerView
        private set

    constructor(coviAdPlayerView: CoviAdPlayerView) : this() {
        this.coviAdPlayerView = coviAdPlayerView
    }

    /**
     * Turns on lifecycle trace prints when set to true; the numbers in the prints follow the
     * callback order.
     */
    private var showOutputLog = false
    /**
     * Assigned in onCreateView on the XML path, or in createPlayerViewF from onCreateDialog,
     * before any switchTargetView call reads it.
     */
    internal lateinit var playerViewF: PlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        if (showOutputLog) println(">>>> 1 onCreate")
        super.onCreate(savedInstanceState)
        // Restored after a rotation or a process restart, the dialog has no player to show and
        // closes.
        if (!::coviAdPlayerView.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // Theme_NoTitleBar_Fullscreen makes the dialog window cover the whole screen with no
        // title.
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen)    // fullscreen
    }

    /**
     * The framework calls this before onCreateView, so on the non-XML path playerViewF is already
     * built when onCreateView switches the player to it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (showOutputLog) println(">>>> 2 onCreateDialog")
        val fullscreenDialog = super.onCreateDialog(savedInstanceState)

        val relativeLayout = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        if (!coviAdPlayerView.useXmlLayout)
            fullscreenDialog.addContentView(createPlayerViewF(), relativeLayout)

        fullscreenDialog.window?.apply {
            // FLAG_KEEP_SCREEN_ON keeps the display awake while the dialog is up.
            addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // fullscreen 정리...
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 on, the window draws behind the system bars and the insets controller
            // hides them.
            fullscreenDialog.window?.let { window ->
                WindowCompat.setDecorFitsSystemWindows(window, false)
                WindowCompat.getInsetsController(window, window.decorView)?.let { windowInsetsController ->
                    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                }
            }
        } else {
            // Flags are added by API level: on API 19 all three apply, and on API 16 to 18 only
            // hide-navigation and fullscreen. Immersive sticky lets the bars show briefly after a
            // swipe and then hide again.
            val visibility = run {
                var flags = 0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    flags = flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    flags = flags or View.SYSTEM_UI_FLAG_FULLSCREEN
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    flags = flags or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
                flags
            }
            fullscreenDialog.window?.decorView?.systemUiVisibility = visibility
        }

        return fullscreenDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (showOutputLog) println(">>>> 3 onCreateView")

        if (coviAdPlayerView.useXmlLayout) {
            val endCard = coviAdPlayerView.vastAd.nativeItem.endCard
            // With a non-null container, View.inflate attaches the layout to it and returns the
            // container, so findViewById then locates the fullscreen player.
            playerViewF = View.inflate(
                context,
                R.layout.video_player_view_fullscreen,
                container
            ).findViewById(R.id.player_view_fullscreen) as PlayerView

            playerViewF.apply {
                useController = false
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                setBackgroundColor(Color.BLACK)
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                // A non-blank endCard picks the end card screen; otherwise the default end screen
                // is used. Both are built for "fullscreen".
                coviAdPlayerView.endScreenViewF = when{
                    endCard.isNotBlank() -> coviAdPlayerView.createEndCardScreenView("fullscreen")
                    else -> coviAdPlayerView.createEndScreenView("fullscreen")
                }
                // The end screen is added hidden so that the video shows first.
                coviAdPlayerView.endScreenViewF?.visibility = View.GONE
                addView(coviAdPlayerView.endScreenViewF)
                addView(coviAdPlayerView.createPlayerControllerView("fullscreen"))
            }
            // Moves the video output from the inline view to the fullscreen view; the exoPlayer
            // itself is reused.
            PlayerView.switchTargetView(coviAdPlayerView.exoPlayer, coviAdPlayerView.playerView, playerViewF)

            return playerViewF
        }

        // On the non-XML path the view is already inside the dialog, so only the output is
        // switched here.
        PlayerView.switchTargetView(coviAdPlayerView.exoPlayer, coviAdPlayerView.playerView, playerViewF)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (showOutputLog) println(">>>> 4 onViewCreated")

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        if (showOutputLog) println(">>>> 5 onStart")
    }

    override fun onResume() {
        super.onResume()
        if (showOutputLog) println(">>>> 6 onResume")

        if (showOutputLog) println(">>>>")
    }

    override fun onPause() {
        super.onPause()
        if (showOutputLog) println(">>>> 1 onPause")
    }

    override fun onStop() {
        super.onStop()
        if (showOutputLog) println(">>>> 2 onStop")
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismissal hands control back to CoviAdPlayerView so it can leave fullscreen mode.
        coviAdPlayerView.switchToNormalscreen()
        if (showOutputLog) println(">>>> 3 onDismiss")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (showOutputLog) println(">>>> onSaveInstanceState")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Returns the output to the inline player view; on both paths playerViewF was set before
        // this point.
        PlayerView.switchTargetView(coviAdPlayerView.exoPlayer, playerViewF, coviAdPlayerView.playerView)
        if (showOutputLog) println(">>>> 4 onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        if (showOutputLog) println(">>>> 5 onDestroy")

        if (showOutputLog) println(">>>>")
    }

    /**
     * Builds a full-size RelativeLayout, creates the styled player inside it, and returns the
     * wrapper, not the player; playerViewF is set as a side effect.
     */
    private fun createPlayerViewF(): ViewGroup {
        val relativeLayout = RelativeLayout(context)
        relativeLayout.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        val endCard = coviAdPlayerView.vastAd.nativeItem.endCard
        playerViewF = coviAdPlayerView.createStyledPlayerView("fullscreen", relativeLayout, relativeLayout.context)

        coviAdPlayerView.endScreenViewF = when{
            endCard.isNotBlank() -> coviAdPlayerView.createEndCardScreenView("fullscreen")
            else -> coviAdPlayerView.createEndScreenView("fullscreen")
        }
        coviAdPlayerView.endScreenViewF?.visibility = View.GONE
        playerViewF.addView(coviAdPlayerView.endScreenViewF)
        playerViewF.addView(coviAdPlayerView.createPlayerControllerView("fullscreen"))

        return relativeLayout
    }

}
