/*
 * Read-only settings for an in-app pop, filled only through Builder. The no-argument builder
 * leaves feedConfig null, and BuzzAdInAppPop then uses the SDK-wide FeedConfig. The builder
 * defaults are a 30-minute preview interval and DefaultPopAnonymousMessageView. build copies the
 * builder's current values into the config's properties.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import com.zenvitec.buzzad.benefit.pop.message.DefaultPopAnonymousMessageView
import com.zenvitec.buzzad.benefit.pop.message.PopAnonymousMessageView
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig

class InAppPopConfig(builder: Builder) {
    class Builder {
        /**
         * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
         */
        private val defaultPreviewIntervalInMillis: Long = 30 * 60 * 1000L

        internal val feedConfig: FeedConfig?

        internal var previewIntervalInMillis: Long = defaultPreviewIntervalInMillis
        internal var popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = DefaultPopAnonymousMessageView::class.java

        constructor(feedConfig: FeedConfig) {
            this.feedConfig = feedConfig
        }

        constructor() {
            feedConfig = null
        }

        fun build(): InAppPopConfig {
            return InAppPopConfig(this)
        }

        /**
         * The value is stored as given, with no range check.
         */
        fun previewIntervalInMillis(previewIntervalInMillis: Long): Builder {
            this.previewIntervalInMillis = previewIntervalInMillis
            return this
        }

        fun popAnonymousMessageViewClass(popAnonymousMessageViewClass: Class<out PopAnonymousMessageView>): Builder {
            this.popAnonymousMessageViewClass = popAnonymousMessageViewClass
            return this
        }
    }

    val previewIntervalInMillis: Long = builder.previewIntervalInMillis

    val popAnonymousMessageViewClass: Class<out PopAnonymousMessageView> = builder.popAnonymousMessageViewClass

    val feedConfig: FeedConfig? = builder.feedConfig
}
