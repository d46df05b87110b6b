/*
 * Handles a tap on a Umeng push notification. The click helper receives the message, and this
 * activity then pulls the nested custom payload out of its own intent extras. It launches the
 * app's entry activity with that payload, then closes itself with no transition animation. Parsing
 * failures are printed and swallowed, so the app still opens, with a null payload.
 */
package com.evleto.component.push.ui

import android.content.Intent
import android.os.Bundle

import com.evleto.general.core.log.BobbyLogUtils
import com.evleto.general.network.utils.GsonUtil
import com.google.gson.JsonObject
import com.umeng.message.UmengNotifyClick
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage

class MftMessageActivity : UmengNotifyClickActivity() {

    companion object {
        const val TAG = "MftMessageActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hands the launching intent to the click helper so it can deliver the message through
        // onMessage.
        mNotificationClick.onCreate(this, intent)
    }

    private val mNotificationClick = object : UmengNotifyClick() {
        override fun onMessage(message: UMessage?) {

            var customMsg: String? = null
            try {
                // Reads the activity's intent, not the message argument, and expects JSON shaped
                // like {"body":{"custom":...}}. The custom value is kept as its JSON text, so a
                // string value keeps its quotes.
                val body = intent.getStringExtra("body")
                val jsonObject = GsonUtil.getObject(body, JsonObject::class.java) as JsonObject?
                val jsonElement = jsonObject?.get("body")
                val bodyObj = jsonElement?.asJsonObject
                val jsonObject1 = bodyObj?.get("custom")
                if (jsonObject1 != null) {
                    customMsg = jsonObject1.toString()
                }
                BobbyLogUtils.d("SystemPushActivity" + intent.getStringExtra("body"))
                BobbyLogUtils.d("SystemPushActivity customMsg$customMsg")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            startApp(customMsg)

            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun startApp(customMsg: String?) {
        try {
            val intent =
                packageManager.getLaunchIntentForPackage("com.evleto.bobbyen")
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent?.putExtra("BUNDLE_PUSH_CUSTOM_MSG", customMsg)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
