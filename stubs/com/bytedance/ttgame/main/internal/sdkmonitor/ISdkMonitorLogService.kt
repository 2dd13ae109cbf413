// Stand-in for the host SDK's monitor service: module loggers that write to android.util.Log
// under the module logger's name.
package com.bytedance.ttgame.main.internal.sdkmonitor

import android.util.Log
import org.json.JSONObject

class ISdkMonitorLogService {
    fun newModuleLogger(name: String): IModuleLogger {
        return IModuleLogger(name)
    }
}

class IModuleLogger(private val name: String) {
    fun i(tag: String, msg: String) {
        Log.i(name, "$tag: $msg")
    }

    fun w(tag: String, msg: String, e: Throwable?) {
        Log.w(name, "$tag: $msg", e)
    }

    fun monitorEvent(
        event: String, msg: String, status: Int, duration: Long,
        category: JSONObject?, metric: JSONObject?, extra: JSONObject?
    ) {
        Log.i(name, "monitor $event: $msg status=$status duration=$duration $category $metric $extra")
    }
}
