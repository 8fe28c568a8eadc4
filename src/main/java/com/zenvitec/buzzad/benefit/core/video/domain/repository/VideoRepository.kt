package com.zenvitec.buzzad.benefit.core.video.domain.repository

/**
 * The Video repository; its calls come with the callers that need them (none is named yet).
 */
interface VideoRepository
