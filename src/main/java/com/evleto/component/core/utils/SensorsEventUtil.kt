/*
 * Builds the property object for each analytics call and hands it to the shared Sensors Analytics
 * instance. Every property set starts from getProperties, which stores the caller's event id under
 * "event_id_". Click calls then track the single SDK event "page_click_viptrack", and page-view
 * calls track "$pageview". Individual actions are therefore told apart only by that property.
 */
package com.evleto.component.core.utils

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

class SensorsEventUtil {
    companion object {
        fun onClickEvent(eventId: String) {
            var mData = getProperties(eventId)
            SensorsDataAPI.sharedInstance().track("page_click_viptrack", mData)
        }

        /**
         * Wraps a single value under "content" and reuses the map overload.
         */
        fun onClickEvent(eventId: String, content: String) {
            var mData = HashMap<String, String>()
            mData["content"] = content
            onClickEvent(eventId, mData)
        }

        fun onClickEvent(
            eventId: String,
            map: HashMap<String, String>
        ) {
            var mData = getProperties(eventId)
            // Map entries are added after the id, so a key named "event_id_" would overwrite it.
            for ((key, value) in map) {
                mData.put(key, value)
            }
            SensorsDataAPI.sharedInstance().track("page_click_viptrack", mData)
        }

        fun onPageView(eventId: String) {
            var mData = getProperties(eventId)
            // The backslash keeps Kotlin from treating $pageview as a string template, so the
            // literal name is sent.
            SensorsDataAPI.sharedInstance().track("\$pageview", mData)
        }

        fun onPageView(
            eventId: String,
            map: HashMap<String, String>
        ) {
            var mData = getProperties(eventId)
            for ((key, value) in map) {
                mData.put(key, value)
            }
            SensorsDataAPI.sharedInstance().track("\$pageview", mData)
        }

        private fun getProperties(eventId: String): JSONObject {
            // A new object is created on each call, so no properties carry over between events.
            var mData = JSONObject()
            mData.put("event_id_", eventId)
            return mData
        }
    }
}
