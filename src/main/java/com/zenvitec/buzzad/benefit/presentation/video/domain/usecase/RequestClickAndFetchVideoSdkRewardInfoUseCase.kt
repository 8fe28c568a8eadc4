/*
 * Produces the reward info for an SDK video ad when it is clicked. It builds a click URL from the
 * ad's raw click URL, extra data, payload, package name and session profile. It then uses a valid
 * reward info cached under the ad's id, and otherwise asks the video event dispatcher to fetch
 * one. A fetched result must be a valid VideoSdkCoviRewardInfo and is saved locally before it is
 * emitted, so a later click on the same ad can reuse it. The remote fetch starts only when the
 * returned Single is subscribed and the local lookup has failed.
 */
package com.zenvitec.buzzad.benefit.presentation.video.domain.usecase

import android.content.Context
import android.text.TextUtils
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.models.CreativeVideoSdkCovi
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoClickError
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoRequest
import com.zenvitec.buzzad.benefit.core.models.VideoAd as VideoRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoSdkCoviRewardInfo
import com.zenvitec.buzzad.benefit.core.video.domain.model.VideoType
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.CachedVideoRewardInfoNotExistException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidCachedVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.model.InvalidRemoteVideoRewardInfoException
import com.zenvitec.buzzad.benefit.presentation.video.domain.repository.VideoRewardInfoLocalRepository
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import org.json.JSONObject

class RequestClickAndFetchVideoSdkRewardInfoUseCase(
    private val context: Context,
    private val videoEventDispatcher: VideoEventDispatcher,
    private val buzzAdSessionRepository: BuzzAdSessionRepository,
    private val videoRewardInfoLocalRepository: VideoRewardInfoLocalRepository<VideoSdkCoviRewardInfo>,
) {
    companion object {
        private const val LOG_TAG = "RequestClickOfVideoUseCase"
    }

    fun execute(
        nativeAd: NativeAd,
        creativeVideoSdk: CreativeVideoSdkCovi,
    ): Single<VideoSdkCoviRewardInfo> {
        // The extra JSON and click URL are built eagerly here, but a missing clickUrl becomes an
        // empty string and makes the returned Single fail instead of throwing.
        return fetchVideoSdkRewardInfo(
            nativeAdId = nativeAd.id,
            rawClickUrl = creativeVideoSdk.clickUrl.orEmpty(),
            extraJsonString = buildExtraJson(nativeAd),
            payload = nativeAd.ad.payload ?: "",
        )
    }

    private fun fetchVideoSdkRewardInfo(
        nativeAdId: Long,
        rawClickUrl: String,
        extraJsonString: String,
        payload: String,
    ): Single<VideoSdkCoviRewardInfo> {
        // An empty raw URL fails the Single before any cache or network work is done.
        if (TextUtils.isEmpty(rawClickUrl)) {
            return Single.error(IllegalStateException("Raw click url is empty"))
        }
        val clickUrl = buildClickUrl(rawClickUrl, extraJsonString, payload)
        // Use the cached reward info when available, otherwise fetch it from remote
        return fetchVideoRewardInfoFromLocal(clickUrl, nativeAdId)
            .onErrorResumeNext { throwable ->
                fetchVideoRewardInfoFromRemote(clickUrl, nativeAdId)
            }
    }

    private fun buildClickUrl(
        rawClickUrl: String,
        extraJsonString: String,
        payload: String,
    ): String {
        // With no user profile, the device id falls back to 0 and the user id passed is null.
        val sdkUserProfile = buzzAdSessionRepository.userProfile
        return ClickUrlBuilder(rawClickUrl)
            .campaignExtra(extraJsonString)
            .campaignPayload(payload)
            .packageName(context.packageName)
            .unitDeviceToken(sdkUserProfile?.userId)
            .deviceId(sdkUserProfile?.userDeviceId ?: 0)
            .build()
    }

    private fun buildExtraJson(nativeAd: NativeAd): String {
        // A null extra map serializes to "{}".
        return JSONObject((nativeAd.ad.extra ?: emptyMap<Any, Any>())).toString()
    }

    private fun fetchVideoRewardInfoFromLocal(
        clickUrl: String,
        nativeAdId: Long,
    ): Single<VideoSdkCoviRewardInfo> {
        return videoRewardInfoLocalRepository
            .load(nativeAdId.toInt())
            .doOnSuccess { videoRewardInfo ->
                if (videoRewardInfo.isValid) {
                    BuzzLog.d(
                        LOG_TAG,
                        "The cached VideoRewardInfo is used",
                    )
                } else {
                    // Throwing inside doOnSuccess turns the success into an error, which the
                    // caller's onErrorResumeNext answers with a remote fetch.
                    throw InvalidCachedVideoRewardInfoException(videoRewardInfo)
                }
            }.doOnError { throwable ->
                when (throwable) {
                    is CachedVideoRewardInfoNotExistException -> {
                        BuzzLog.d(
                            LOG_TAG,
                            "VideoRewardInfo is not found in local.",
                        )
                    }

                    else -> {
                        BuzzLog.e(
                            LOG_TAG,
                            "An error occurred while fetching VideoRewardInfo from local.",
                            throwable,
                        )
                    }
                }
            }
    }

    private fun fetchVideoRewardInfoFromRemote(
        clickUrl: String,
        nativeAdId: Long,
    ): Single<VideoSdkCoviRewardInfo> {
        return Single
            .create<VideoRequest> { emitter ->
                emitter.onSuccess(VideoRequest(clickUrl, VideoType.SDK_COVI))
            }.flatMap { videoRequest ->
                fetchVideo(videoRequest)
            }.map { videoRewardInfo ->
                if (videoRewardInfo is VideoSdkCoviRewardInfo && videoRewardInfo.isValid) {
                    return@map videoRewardInfo
                } else {
                    throw InvalidRemoteVideoRewardInfoException(videoRewardInfo)
                }
            }.flatMap { videoRewardInfo ->
                videoRewardInfoLocalRepository
                    .save(nativeAdId.toInt(), videoRewardInfo)
                    .andThen(Single.just(videoRewardInfo))
            }.doOnError { throwable ->
                BuzzLog.e(
                    LOG_TAG,
                    "An error occurred while fetching VideoRewardInfo from remote.",
                    throwable,
                )
            }
    }

    private fun fetchVideo(videoRequest: VideoRequest): Single<VideoRewardInfo> =
        Single.create { emitter ->
            videoEventDispatcher.fetchVideo(
                videoRequest,
                object : VideoRequest.Listener {
                    override fun onFailure(videoClickError: VideoClickError) {
                        // tryOnError does not forward the error to the global Rx error handler if
                        // the subscriber has already disposed.
                        emitter.tryOnError(videoClickError)
                    }

                    override fun onSuccess(videoRewardInfo: VideoRewardInfo) {
                        emitter.onSuccess(videoRewardInfo)
                    }
                },
            )
        }
}
