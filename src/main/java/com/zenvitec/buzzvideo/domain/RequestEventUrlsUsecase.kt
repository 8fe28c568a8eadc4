/*
 * Requests a collection of event URLs and reports the outcome as a Completable.
 */
package com.zenvitec.buzzvideo.domain

import io.reactivex.Completable

interface RequestEventUrlsUsecase {
    fun requestEventUrls(eventUrls: Collection<String>): Completable
}
