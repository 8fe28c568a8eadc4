/*
 * Immutable holder of notification settings for the roulette feature: channel name, large and
 * small icon drawables, text and title. It is created only through Builder. Each builder method
 * takes a non-null value and returns the builder for chaining. Anything never set stays null in
 * the built config. build copies the builder's current values, so later builder calls don't change
 * configs already built.
 */
package com.zenvitec.buzzad.benefit.roulette

import androidx.annotation.DrawableRes

class RouletteNotificationServiceConfig private constructor(
    val channelName: String?,
    @DrawableRes
    val largeIconResourceId: Int?,
    @DrawableRes
    val smallIconResourceId: Int?,
    val text: String?,
    val title: String?
) {
    /**
     * Copies each field from the builder; because it is private, only Builder.build can reach it.
     */
    private constructor(builder: Builder) : this(
        channelName = builder.channelName,
        largeIconResourceId = builder.largeIconResourceId,
        smallIconResourceId = builder.smallIconResourceId,
        text = builder.text,
        title = builder.title
    )

    /**
     * The properties have private setters, so values change only through the fluent methods below,
     * and one Builder can build several configs.
     */
    class Builder {
        var channelName: String? = null
            private set
        @DrawableRes
        var largeIconResourceId: Int? = null
            private set
        @DrawableRes
        var smallIconResourceId: Int? = null
            private set
        var text: String? = null
            private set
        var title: String? = null
            private set

        fun channelName(channelName: String) = apply { this.channelName = channelName }
        fun largeIconResourceId(@DrawableRes largeIconResourceId: Int) = apply { this.largeIconResourceId = largeIconResourceId }
        fun smallIconResourceId(@DrawableRes smallIconResourceId: Int) = apply { this.smallIconResourceId = smallIconResourceId }
        fun text(text: String) = apply { this.text = text }
        fun title(title: String) = apply { this.title = title }

        fun build() = RouletteNotificationServiceConfig(this)
    }
}
