/*
 * adsResponseRaw is the entry point of a nested builder DSL: it runs the block on a
 * ResponseRawBuilder and returns what build produces, a ResponseRaw wrapping an AdsResponse. The
 * JvmName annotation fixes the Java class name that holds these top-level functions.
 */
@file:JvmName("AdsResponseBuilderKt")

package com.zenvitec.lib.mock.builder

import com.zenvitec.lib.apiclient.feature.ad.AdsResponse
import com.zenvitec.lib.apiclient.model.ResponseRaw

fun adsResponseRaw(block: ResponseRawBuilder.() -> Unit): ResponseRaw<AdsResponse> {
    return ResponseRawBuilder().apply(block).build()
}

// Example of building a mock ads response with the DSL.
private fun usage() {
    adsResponseRaw {
        adsResponse {
            ads {
                ad {
                    name = "dsl test"
                    actionReward = 0
                    landingReward = 1
                    creativeNative {
                        title = "Mock"
                        description = "Native Ad"
                        videoId = "12"
                    }
                }
                ad {
                    callToAction = "Click Me"
                    creativeVideo {
                        callToAction = "Real Click Me"
                    }
                    creatives {
                        creativeNative {
                            // this@ad targets the receiver of the enclosing ad block, so these
                            // lines overwrite that ad's id and name. After the second block it
                            // ends with id 1 and name native2.
                            this@ad.id = 0
                            this@ad.name = "native1"
                        }
                        creativeNative {
                            this@ad.id = 1
                            this@ad.name = "native2"
                        }
                    }
                }
            }
            pagingKey = "pagingKey"
        }
    }
}
