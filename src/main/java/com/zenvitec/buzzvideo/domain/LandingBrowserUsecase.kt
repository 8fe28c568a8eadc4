/*
 * Opens a landing URL and reports completion or failure as a Completable.
 */
package com.zenvitec.buzzvideo.domain

import io.reactivex.Completable

interface LandingBrowserUsecase {
    fun landing(landingUrl: String): Completable
}
