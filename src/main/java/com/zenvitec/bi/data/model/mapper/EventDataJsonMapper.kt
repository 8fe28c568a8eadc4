/*
 * Builds one JSON object per stored event, in input order, to form the upload array.
 */
package com.zenvitec.bi.data.model.mapper

import com.zenvitec.bi.data.model.EventData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stored events -> the "events" array of the BI upload.
 */
class EventDataJsonMapper {
    fun transform(events: Collection<EventData>): JSONArray {
        val array = JSONArray()
        for (event in events) {
            val json = JSONObject()
                .put("type", event.type)
                .put("name", event.name)
                .put("created_at", event.createdAtString)
            // A unit id of 0 is left out, just like a null one.
            event.unitId?.takeIf { it != 0L }?.let { json.put("unit_id", it) }
            // The attributes are stored as JSON text and parsed back so they nest as an object;
            // text that is not a JSON object makes JSONObject throw.
            event.attributes?.let { json.put("attributes", JSONObject(it)) }
            array.put(json)
        }
        return array
    }
}
