package com.tnkfactory.ad.rwd

/** 매체(퍼블리셔) 정보 */
class PubInfo
