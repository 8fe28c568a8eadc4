/*
 * A reward badge made of an icon and a label, inflated from bz_view_reward and handed to
 * RewardPresenter through the RewardView accessors. The icon can be driven two ways. After
 * setRewardImageDrawable, it holds a state list drawable and showRewardImage passes only the
 * participated flag. Without that call, showRewardImage swaps the raw icons itself. The text and
 * image visibility setters share a spacer view, which is hidden only once both are gone.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.StateSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

class DefaultRewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RewardView(context, attrs, defStyleAttr) {

    /**
     * The CTA text color is read from this theme only once, in init. setBuzzAdTheme later replaces
     * only what getZenvitecTheme returns.
     */
    private var zenvitecTheme: ZenvitecTheme<*> = BuzzAdTheme.globalTheme
    /**
     * Both views are assigned in init after inflation; they are non-null from construction on.
     */
    private val rewardImage: ParticipatableImageView
    private val rewardText: TextView

    /**
     * Stays null until setRewardImageDrawable runs; showRewardImage checks stateDrawable to choose
     * how to show the icon.
     */
    private var rewardIcon: Drawable? = null
    private var participatedIcon: Drawable? = null
    private var stateDrawable: Drawable? = null

    init {
        // Set before inflate, so vector resources in the layout can load through AppCompat on
        // older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        inflate(context, R.layout.bz_view_reward, this)

        rewardImage = findViewById(R.id.imageReward)
        rewardText = findViewById(R.id.textReward)

        // Must follow the findViewById calls, because it writes to rewardText.
        applyCtaTextColor(context)
    }

    private fun applyCtaTextColor(context: Context) {
        val colorStateList = ContextCompat.getColorStateList(context, zenvitecTheme.ctaTextColorSelector)
        rewardText.setTextColor(colorStateList)
    }

    private fun setRewardTextSizeInPixel(textSize: Float) {
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    override fun getZenvitecTheme(): ZenvitecTheme<*> {
        return zenvitecTheme
    }

    fun getRewardImageView(): ImageView {
        return rewardImage
    }

    override fun rewardImageView(): ImageView {
        return rewardImage
    }

    override fun rewardTextView(): TextView {
        return rewardText
    }

    /**
     * RewardPresenter.bind reads the reward icon from the theme returned by getZenvitecTheme, so
     * set this before binding for the new theme to apply.
     */
    fun setBuzzAdTheme(buzzAdTheme: ZenvitecTheme<*>) {
        this.zenvitecTheme = buzzAdTheme
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the flag down to every descendant, so color selectors on nested views such as
        // rewardText follow the enabled state.
        setChildrenEnabled(this, enabled)
    }

    fun setRewardBackground(background: Drawable?) {
        setBackground(background)
        invalidate()
    }

    fun setRewardImageDrawable(rewardIcon: Drawable?, participatedIcon: Drawable?) {
        // A null argument falls back to the bundled default icon, so both icons are set after this
        // call.
        this.rewardIcon = rewardIcon ?: ContextCompat.getDrawable(context, R.drawable.bz_ic_reward)
        this.participatedIcon = participatedIcon ?: ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle)
        stateDrawable = createStateDrawable(this.rewardIcon, this.participatedIcon)
        rewardImage.setImageDrawable(stateDrawable)
    }

    fun setRewardText(text: String?) {
        // isEmpty treats both null and "" as empty, hiding the label.
        if (TextUtils.isEmpty(text)) {
            rewardText.visibility = View.GONE
            // The spacer is hidden only if the image is also gone; any visible part keeps it
            // shown.
            hideRewardPaddingIfEmpty()
        } else {
            rewardText.visibility = View.VISIBLE
            findViewById<View>(R.id.rewardPadding).visibility = View.VISIBLE
            rewardText.text = text
        }
    }

    fun setRewardTextColor(textColor: Int) {
        rewardText.setTextColor(textColor)
    }

    fun setRewardTextSize(dp: Int) {
        // Converts with densityDpi / 160, e.g. 12 dp at 480 dpi gives 36 px.
        setRewardTextSizeInPixel(dpToPixel(context, dp))
    }

    fun showRewardImage(type: ImageType?) {
        if (null == type) {
            rewardImage.visibility = View.GONE
            hideRewardPaddingIfEmpty()
        } else {
            rewardImage.visibility = View.VISIBLE
            findViewById<View>(R.id.rewardPadding).visibility = View.VISIBLE
            // Only the raw icons are used here; if setRewardImageDrawable was never called, both
            // are null and the image shows nothing.
            if (null == stateDrawable) {
                rewardImage.setImageDrawable(if (type == ImageType.Default) rewardIcon else participatedIcon)
            } else {
                // The state list drawable stays in place; only the participated flag is passed to
                // the image view.
                rewardImage.setParticipated(type == ImageType.Participated)
            }
        }
    }

    private fun createStateDrawable(rewardIcon: Drawable?, participatedIcon: Drawable?): Drawable {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first matching entry, so the participated state must come
        // before the wildcard, which matches every state.
        drawable.addState(intArrayOf(R.attr.zenvitec_state_participated), participatedIcon)
        drawable.addState(StateSet.WILD_CARD, rewardIcon)
        return drawable
    }

    private fun hideRewardPaddingIfEmpty() {
        if (rewardText.visibility == View.GONE && rewardImage.visibility == View.GONE) {
            findViewById<View>(R.id.rewardPadding).visibility = View.GONE
        }
    }

    private fun dpToPixel(context: Context, dp: Int): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun setChildrenEnabled(parent: ViewGroup, enabled: Boolean) {
        val childCount = parent.childCount
        // Recurses through nested ViewGroups, so the whole subtree is covered.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            child.isEnabled = enabled
            if (child is ViewGroup) {
                setChildrenEnabled(child, enabled)
            }
        }
    }

    enum class ImageType {
        Default, Participated
    }
}
