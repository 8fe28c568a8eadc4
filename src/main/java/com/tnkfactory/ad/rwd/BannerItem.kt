package com.tnkfactory.ad.rwd

/** 배너 광고 항목 */
class BannerItem
