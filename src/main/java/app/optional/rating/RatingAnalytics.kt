/*
 * Reports rating dialog events to the main internal service's log channel and mirrors each one to
 * RatingLogger as a data point. Each call looks the service up anew and throws if it is absent.
 */
package app.optional.rating

import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import org.json.JSONException
import org.json.JSONObject

/**
 * 应用商店评价数据埋点
 */
object RatingAnalytics {
    /**
     * 展示弹窗埋点
     */
    @JvmStatic
    fun sendExposureLog() {
        val jsonData = JSONObject()

        val apiService = ModuleManager.getService(IMainInternalService::class.java)!!
        apiService.sendLog("rating_exposure", jsonData)
        RatingLogger.logDataPoint("数据埋点 -> 弹窗显示")
    }

    /**
     * 点击按钮埋点
     */
    @JvmStatic
    fun sendClickLog(clickButton: String?) {
        val jsonData = JSONObject()
        try {
            // A null button makes put remove the key, so the event is still sent, with an empty
            // object.
            jsonData.put("click_button", clickButton)
        } catch (e: JSONException) {
            RatingLogger.logJsonFormatError("数据埋点(rating_click)异常 -> $e")
        }
        val apiService = ModuleManager.getService(IMainInternalService::class.java)!!
        apiService.sendLog("rating_click", jsonData)
        RatingLogger.logDataPoint("数据埋点 -> 用户操作($jsonData)")
    }
}
