package com.zenvitec.buzzad.benefit.core.models

/**
 * An HTML creative shown in a web view of width:height.
 */
class CreativeWeb(val html: String, val width: Int, val height: Int) : Creative()
