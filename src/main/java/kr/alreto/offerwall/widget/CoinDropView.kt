/*
 * Plays a looping coin-drop animation on the children of an inflated layout. Each child falls in
 * turn from one view-height above, lands with a tilt wobble and a small hop, and, when animToGo is
 * set, all children then leave with staggered starts. startAnimation builds one AnimatorSet whose
 * timing comes only from each animator's start delay. Its end listener resets the children and
 * starts again, which makes the loop. Window visibility changes start the loop when visible and
 * animToGo is true, and otherwise cancel it through resetCoins.
 */
package kr.alreto.offerwall.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kr.alreto.offerwall.R
import offerwall.sdk.core.util.AnimatorFactory

class CoinDropView : FrameLayout {
  constructor(context: Context) : super(context) {
    setUp()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setUp()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setUp()
  }

  var animToGo = false
  var itemView: ViewGroup? = null
  var animatorSet: AnimatorSet? = null

  fun setUp() {
    // The layout is inflated with attachToRoot false and then added here, so itemView holds the
    // inflated root and the animation loops work on that root's direct children.
    itemView = LayoutInflater.from(context).inflate(R.layout.inflate_newspic_coin_drop_view, this, false) as ViewGroup
    addView(itemView)
    if (animToGo) post { startAnimation() }
  }

  fun startAnimation() {
    // Only one set runs at a time; resetCoins clears animatorSet, and that is what allows the next
    // start.
    if (animatorSet == null && itemView != null) {
      val animSet = AnimatorSet()

      val list = arrayListOf<Animator>()
      // Each child starts one full view-height above its resting place; layoutParams is read here,
      // so the view must already have layout parameters.
      val yFrom = -layoutParams.height.toFloat()
      // Captured once, so the end listener restarts according to the value at start time, not a
      // later change.
      val outGoing = animToGo
      val count = this.itemView!!.childCount
      val animCreator = AnimatorFactory
      for (i in 0 until count) {
        val child = this.itemView!!.getChildAt(i)

        // settings
        child.alpha = 0f
        child.translationX = 0f
        child.translationY = yFrom
        // Even-indexed children start at -120 degrees and odd ones at +120, and their landing and
        // hop tilts alternate direction the same way.
        val rotation = if (i % 2 == 0) 1.0f else -1.0f
        child.rotation = rotation * 120.0f * -1.0f

        // appearance
        var anim = animCreator.create(context, child, ALPHA, 0.0f, 1.0f).apply {
          // Each child's sequence is shifted by 500 ms per index; for child 0 the fade-in starts
          // at 240 ms and lasts 90 ms, ending as the 300 ms fall ends.
          startDelay = (300L * 0.8).toLong() + 500L * i
          duration = (300L * 0.3).toLong()
          interpolator = AccelerateInterpolator()
        }
        list.add(anim)
        anim = animCreator.create(context, child, TRANSLATION_Y, yFrom, 0.0f).apply {
          startDelay = 500L * i
          duration = 300
          interpolator = AccelerateInterpolator()
        }
        // This is the landing time: for child 1 the fall starts at 500 ms, so delay is 800 ms.
        var delay = anim.startDelay + anim.duration + 0
        list.add(anim)
        val landingTilt = 30 * rotation
        // On landing the child tilts to ±30 degrees over 45 ms, and the swing back starts 30 ms
        // later, so the two overlap slightly.
        anim = animCreator.create(context, child, ROTATION, 0.0f, landingTilt).apply {
          startDelay = delay
          duration = (300 * 0.15f).toLong()
        }
        list.add(anim)
        anim = animCreator.create(context, child, ROTATION, landingTilt, 0.0f).apply {
          startDelay = delay + (300 * 0.1f).toLong()
          duration = (300 * 0.15f).toLong()
        }
        list.add(anim)

        // jump
        val reversed = -(rotation)
        val jumpTilt = 30 * reversed
        // The hop height is 7% of the view height, and it points upward because yFrom is negative.
        val jumpHeight = 0.07f * yFrom
        anim = animCreator.create(context, child, TRANSLATION_Y, 0f, jumpHeight).apply {
          startDelay = delay
          duration = (300 * 0.2f).toLong()
          interpolator = DecelerateInterpolator()
        }
        // The rise takes 60 ms and the fall back starts at the peak, so for child 0 the hop spans
        // 300 to 420 ms.
        delay += anim.duration
        list.add(anim)
        anim = animCreator.create(context, child, ROTATION, 0f, jumpTilt).apply {
          startDelay = delay
          duration = (300 * 0.15f).toLong()
        }
        list.add(anim)
        anim = animCreator.create(context, child, ROTATION, jumpTilt, 0.0f).apply {
          startDelay = delay + (300 * 0.1f).toLong()
          duration = (300 * 0.15f).toLong()
        }
        list.add(anim)
        anim = animCreator.create(context, child, TRANSLATION_Y, jumpHeight, 0f).apply {
          startDelay = delay
          duration = (300 * 0.2f).toLong()
          interpolator = AccelerateInterpolator()
        }
        delay += anim.duration
        list.add(anim)

        // outbound
        if (outGoing) {
          // Because yFrom is negative, this moves the child down by half the view height.
          anim = animCreator.create(context, child, TRANSLATION_Y, 0f, -0.5f * yFrom).apply {
            // This reduces to the landing end plus 500·(count−1) + 100·i + 1000, so no child
            // leaves before the last one has landed; with three children they leave at 2420, 2520
            // and 2620 ms.
            startDelay = delay - 500L * i + (500L * (itemView!!.childCount - 1)) + 100L * i + 1000L
            // Later children move faster: 400 ms for child 0 and 350 ms for child 1.
            duration = 400L - 50L * i
            interpolator = AccelerateInterpolator()
          }
          list.add(anim)

          anim = animCreator.create(context, child, ALPHA, 1.0f, 0.0f).apply {
            startDelay = delay - 500L * i + (500L * (itemView!!.childCount - 1)) + 100L * i + 1000L
            duration = 250L
            interpolator = AccelerateInterpolator()
          }
          list.add(anim)

          anim = animCreator.create(context, child, ROTATION, 0f, rotation * 120.0f).apply {
            startDelay = delay - 500L * i + (500L * (itemView!!.childCount - 1)) + 100L * i + 1000L
            duration = 400L - 50L * i
            interpolator = AccelerateInterpolator()
          }
          list.add(anim)
        }
      }

      // All animators start together, and their start delays alone produce the sequence.
      animSet.playTogether(list)
      animSet.addListener(AnimationEndListener(outGoing, this))
      animSet.start()
      animatorSet = animSet
    }
  }

  fun resetCoins() {
    // Listeners are removed before cancel because cancel also fires onAnimationEnd, which would
    // otherwise reset the children and restart the loop.
    animatorSet?.removeAllListeners()
    animatorSet?.cancel()
    animatorSet = null

    val count = itemView!!.childCount
    for (i in 0 until count) {
      val child = itemView!!.getChildAt(i)
      // Restores the resting pose of full opacity with no offset or rotation, not the hidden start
      // pose that startAnimation applies.
      child.alpha = 1.0f
      child.translationX = 0f
      child.translationY = 0f
      child.rotation = 0f
    }
  }

  override fun dispatchWindowVisibilityChanged(visibility: Int) {
    super.dispatchWindowVisibilityChanged(visibility)
    // Any other visibility, or animToGo being false, stops and resets the coins.
    if (visibility == View.VISIBLE && windowVisibility == View.VISIBLE && animToGo) {
      startAnimation()
    } else {
      resetCoins()
    }
  }

  /**
   * Drives the loop: each finished run resets the children and, if that run was started with
   * animToGo true, builds a new set at once.
   */
  class AnimationEndListener(private val animToGo: Boolean, private val view: CoinDropView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
      super.onAnimationEnd(animation)
      view.resetCoins()
      if (animToGo) {
        view.startAnimation()
      }
    }
  }
}
