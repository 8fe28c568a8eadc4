package com.zenvitec.buzzad.benefit.presentation.video.domain.model

import com.zenvitec.buzzad.benefit.core.models.VideoAd

/** No reward info is kept for the ad. */
class CachedVideoRewardInfoNotExistException : Exception("No cached VideoRewardInfo")

/** The kept reward info of the ad can't claim a reward. */
class InvalidCachedVideoRewardInfoException(videoRewardInfo: VideoAd) : Exception("Invalid cached VideoRewardInfo: $videoRewardInfo")

/** The reward info the click answered can't claim a reward. */
class InvalidRemoteVideoRewardInfoException(videoRewardInfo: VideoAd) : Exception("Invalid remote VideoRewardInfo: $videoRewardInfo")
