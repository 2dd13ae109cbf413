/*
 * Writes rating module logs through a single module logger named gsdk_rating_service, created when
 * the object is first used. That first use throws if the monitor log service is missing. Each
 * method logs under its own fixed tag.
 */
package app.optional.rating

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService

object RatingLogger {
    private val logger: IModuleLogger

    init{
        val sdkMonitorLogService = ModuleManager.getService(ISdkMonitorLogService::class.java)
        logger = sdkMonitorLogService!!.newModuleLogger("gsdk_rating_service")
    }


    fun logOperation(customUi :Boolean ,operationType :String){
        logger.i("operation_log", "是否为自定义UI = $customUi & 点击了 -> $operationType")
    }

    fun logSettingsResult(settings :String?){
        logger.i("settings_result" ,"settings -> $settings")
    }

    fun logSettingsCheck(msg :String){
        logger.i("settings_check" , msg)
    }


    @JvmStatic
    fun logJsonFormatError(error: String) {
        logger.w("jsonFormat_error", error, null)
    }

    /**
     * Besides the info log, the same message is sent as a monitor event.
     */
    fun logDataPoint(msg :String){
        logger.i("data_points", msg)
        logger.monitorEvent("data_points", msg, 0, -1L, null, null, null)
    }
}
