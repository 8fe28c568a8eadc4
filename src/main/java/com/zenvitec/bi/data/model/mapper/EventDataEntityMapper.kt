package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import com.zenvitec.bi.entity.Event
import org.json.JSONObject

/**
 * Event -> the row stored in the local queue; the attributes are kept as a JSON object.
 */
class EventDataEntityMapper {
    fun transform(event: Event): EventData? {
        val builder = EventData.Builder()
            .type(event.type)
            .name(event.name)
            .attributes(event.attributes?.let { JSONObject(it).toString() })
            .createdAt(event.createdAt)
        event.unitId?.let { builder.unitId(it) }
        return builder.build()
    }
}
