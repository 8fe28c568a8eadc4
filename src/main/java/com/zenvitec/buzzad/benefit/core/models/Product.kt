package com.zenvitec.buzzad.benefit.core.models

/**
 * The product a CPS ad sells, as far as the feed reads it: its shopping category.
 */
class Product(val category: String?)
