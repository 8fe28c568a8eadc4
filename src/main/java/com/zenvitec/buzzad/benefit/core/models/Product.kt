package com.zenvitec.buzzad.benefit.core.models

/**
 * The product a CPS ad sells, as far as the feed reads it: its shopping category, its price, the
 * discounted price (none when not discounted) and the page that compares its price.
 */
class Product(
    val category: String?,
    val price: Float = 0f,
    val discountedPrice: Float? = null,
    val priceCheckUrl: String? = null,
)
