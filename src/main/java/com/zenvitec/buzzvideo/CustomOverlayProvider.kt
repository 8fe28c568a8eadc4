package com.zenvitec.buzzvideo

import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store

/**
 * An app's own overlay over the video in place of the default one, with its middleware if any.
 */
interface CustomOverlayProvider<T> {
    fun provideComponent(container: ViewGroup, store: Store<T>): UiComponent?
    fun provideMiddleware(): Middleware<T>?
}

/**
 * Whether the video may be clicked (its reward terms fetched) now.
 */
interface VideoClickChecker {
    fun isClickable(campaignId: Long): Boolean
}
