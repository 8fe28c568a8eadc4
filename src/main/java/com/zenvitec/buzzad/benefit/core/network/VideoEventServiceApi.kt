package com.zenvitec.buzzad.benefit.core.network

/**
 * The video ad's event calls; they come with the video layer (core.video), which names none yet.
 */
interface VideoEventServiceApi
