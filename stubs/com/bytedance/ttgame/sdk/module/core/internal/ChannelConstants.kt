// Stand-in for the host SDK's channel constants: the SDK server's address is a setting here,
// pointing at this machine.
package com.bytedance.ttgame.sdk.module.core.internal

object ChannelConstants {
    @JvmField
    var GSDK_SERVER_URL = "http://127.0.0.1:8080"
}
