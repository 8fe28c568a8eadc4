package com.zenvitec.buzzad.benefit.presentation.video

import android.content.Context

/**
 * The host's callback that a video SDK's player view is loaded with (BuzzCovi only hands it on).
 */
class LoadVideoViewCallback(private val context: Context)
