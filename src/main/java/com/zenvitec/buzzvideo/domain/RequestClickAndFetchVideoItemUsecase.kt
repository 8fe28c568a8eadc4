/*
 * Sends a campaign click with its URL, extra JSON and payload, and emits the resulting VideoItem.
 */
package com.zenvitec.buzzvideo.domain

import com.zenvitec.buzzvideo.model.VideoItem
import io.reactivex.Single

interface RequestClickAndFetchVideoItemUsecase {
    fun requestClickAndFetchVideoItem(
        campaignId: Long,
        rawClickUrl: String,
        extraJsonString: String,
        payload: String,
    ): Single<VideoItem>
}
