// Stand-in for the host SDK's main service: its SDK config, and sendLog, which writes each event
// to the log in place of the analytics server.
package com.bytedance.ttgame.main.internal

import android.util.Log
import org.json.JSONObject

class SdkConfig(val appId: String, val channelOp: String)

class IMainInternalService(val sdkConfig: SdkConfig) {
    fun sendLog(event: String, params: JSONObject) {
        Log.i("gsdk_send_log", "$event $params")
    }
}
