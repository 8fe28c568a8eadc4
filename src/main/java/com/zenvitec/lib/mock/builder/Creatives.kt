package com.zenvitec.lib.mock.builder

/** The creatives of a creatives block, as the ad service's JSON, in call order. */
class Creatives : ArrayList<Map<String, Any>>() {
    fun creativeNative(block: CreativeNativeBuilder.() -> Unit) {
        add(CreativeNativeBuilder().apply(block).build())
    }
}
