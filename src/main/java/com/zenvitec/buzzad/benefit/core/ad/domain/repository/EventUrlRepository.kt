package com.zenvitec.buzzad.benefit.core.ad.domain.repository

/**
 * The EventUrl repository; its calls come with the callers that need them (none is named yet).
 */
interface EventUrlRepository
