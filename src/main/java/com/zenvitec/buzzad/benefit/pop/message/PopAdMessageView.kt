package com.zenvitec.buzzad.benefit.pop.message

import android.content.Context

/**
 * The preview message of the reward waiting in the feed; setting the reward draws it.
 */
abstract class PopAdMessageView(context: Context) : PopMessageView(context) {

    var reward: Int = 0
        set(value) {
            field = value
            updateView(durationInSeconds)
        }
}
