package com.zenvitec.lib.covi

/**
 * Why the video view of a Covi ad could not be made.
 */
class BuzzCoviVideoViewError(val message: String)
