// Stand-in for the host SDK's settings service: the app settings answer with the JSON that the
// host was given, in place of the settings server.
package com.bytedance.ttgame.main.internal.settings

import android.content.Context
import org.json.JSONObject

class IGsdkSettingsService(private val settings: JSONObject?) {
    interface SettingsUpdateCallback {
        fun onSettingsUpdate(settings: JSONObject?)
    }

    inner class AppSettings {
        fun requestAPPSettings(callback: SettingsUpdateCallback) {
            callback.onSettingsUpdate(settings)
        }
    }

    fun initAPPSettings(context: Context?): AppSettings? {
        return AppSettings()
    }
}
