package com.zenrovel.cashblock.unit.adcash

/**
 * A banner's size in dp; DYNAMIC takes the width it is given and the height of the ad's image.
 */
enum class BannerAdSize(val widthDp: Int, val heightDp: Int) {
    W320XH50(320, 50),
    W320XH100(320, 100),
    DYNAMIC(0, 0),
}
