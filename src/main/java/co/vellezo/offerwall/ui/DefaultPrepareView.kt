/*
 * Splash-style view that shows a reward title, counts the points up from zero, plays the
 * configured drawable, and fades itself out. When attached to a window, it sets how long to stay,
 * starts a timer thread that hides it after that time, and starts the image. A tap hides it early.
 * The drawable is read from the SDK config when the view is created.
 */
package co.vellezo.offerwall.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.utils.CountAnimationTextView
import java.text.DecimalFormat

class DefaultPrepareView : PrepareView {
    /**
     * Milliseconds to wait before the auto-hide. This is replaced on attach when the drawable is
     * an AnimationDrawable.
     */
    var duration = (1800).toLong()
    /**
     * Milliseconds the point counter takes to count up.
     */
    var textAnimationDuration = (1000).toLong()
    var drawable: Drawable? = VellezoInternal.config.prepareViewDrawable

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_prepare, null)
        addView(view)
        view.setOnClickListener { hide() }
    }

    override fun setAvailableReward(name: String?, unit: String?, points: Int) {
        findViewById<TextView>(R.id.lbl_title).apply {
            if (name != null) {
                text = "지금 받을 수 있는 ${name}!"
            }

            // When prepareViewText is configured, it overrides the name-based title set above.
            VellezoInternal.config.prepareViewText?.let {
                text = it
            }
        }

        findViewById<CountAnimationTextView>(R.id.lbl_counter).apply {
            animationDuration = textAnimationDuration
            decimalFormat = DecimalFormat("#,###")
            // Counts from 0 to points with thousands separators; for example, 12500 ends as
            // "12,500".
            countAnimation(0, points)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            if (drawable is AnimationDrawable) {
                val animationDrawable = drawable as AnimationDrawable?
                var animationDuration = (0).toLong()
                if (animationDrawable != null) {
                    for (i in 0 until animationDrawable.numberOfFrames) {
                        animationDuration += animationDrawable.getDuration(i).toLong()
                    }
                }
                // The stay time is the sum of all frame durations plus 500 ms; three frames of 100
                // ms give 800 ms.
                this.duration = animationDuration + 500
            }
        } catch (e: Exception) {
        }

        try {
            Thread(Runnable {
                // Visibility is checked once, before sleeping. A view that is not visible at
                // attach is never hidden by this thread.
                if (visibility == View.VISIBLE) {
                    try {
                        Thread.sleep(this.duration)
                        // Returns without hiding when the activity is finishing. The cast expects
                        // an Activity context, and any exception is caught below.
                        if (context != null && (context as Activity).isFinishing) return@Runnable
                        if (this.findViewById<View>(R.id.lyt_root) != null) {
                            // hide changes views and starts an animation, so it is posted to the
                            // UI thread.
                            post { hide() }
                        }
                    } catch (e: Exception) {
                    }
                }
            }).start()
        } catch (e: Exception) {
        }

        startAnim()
    }

    fun startAnim() {
        Thread {
            val counterView = findViewById<ImageView>(R.id.view_counter_anim)
            try {
                when (drawable) {
                    is AnimationDrawable -> {
                        val animationDrawable: AnimationDrawable = drawable as AnimationDrawable
                        // A one-shot AnimationDrawable plays once and stays on its last frame.
                        animationDrawable.isOneShot = true
                        // Setting the image and starting the animation happen on the UI thread
                        // through post.
                        counterView.post {
                            counterView.setImageDrawable(animationDrawable)
                            animationDrawable.start()
                        }
                    }
                    is Drawable -> counterView.post { counterView.setImageDrawable(drawable) }
                }
            } catch (ignored: OutOfMemoryError) {
            } catch (ignored: Exception) {
            }
        }.start()
    }

    fun hide() {
        val imageView = findViewById<ImageView>(R.id.view_counter_anim)
        try {
            if (imageView != null) {
                // Any failure here, such as a missing view animation, is ignored so the fade below
                // still runs.
                imageView.animation.cancel()
            }
        } catch (ignored: Exception) {
        }

        // Fades out over 200 ms and then sets GONE. It is reached from a tap or from the auto-hide
        // timer.
        animate().alpha(0f).setInterpolator(AccelerateInterpolator()).setDuration(200).withEndAction { visibility = View.GONE }
    }
}
