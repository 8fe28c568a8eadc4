/*
 * The base view RewardPresenter drives: subclasses supply the reward image and text views. They
 * may override getZenvitecTheme, whose theme supplies the reward icon and defaults to
 * BuzzAdTheme.globalTheme.
 */
package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

abstract class RewardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    open fun getZenvitecTheme(): ZenvitecTheme<*> {
        return BuzzAdTheme.globalTheme
    }

    abstract fun rewardImageView(): ImageView

    abstract fun rewardTextView(): TextView

}
