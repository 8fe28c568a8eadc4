/*
 * Posts a reward postback for one session and reports the outcome as a Completable.
 */
package com.zenvitec.buzzvideo.domain

import io.reactivex.Completable

interface RequestRewardPostbackUsecase {
    fun requestRewardPostback(postbackUrl: String, sessionId: String): Completable
}
