/*
 * Decides whether the praise dialog should be shown for the current channel and, if so, sets it up
 * and shows it. showRatingView with a config first fetches the channel rule list from settings,
 * then passes the result through checkMarket. Next it initializes the praise dialog manager and
 * calls initMarket. It then installs a listener that bridges dialog actions into logging and the
 * custom UI callback. Last, it shows the dialog, either after a server check or right away. The
 * deprecated methods only log and delegate to a RatingManager.
 */
package com.bytedance.ttgame.module.rating

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.main.internal.settings.IGsdkSettingsService
import com.bytedance.ttgame.module.rating.api.IRatingService
import com.bytedance.ttgame.module.rating.api.IRatingViewCallback
import com.bytedance.ttgame.module.rating.api.callback.CustomDialogManager
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.callback.IRatingDialogCallback
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import com.bytedance.ttgame.module.rating.configration.PraiseDialogConfigImpl
import com.google.gson.Gson
import app.optional.rating.ChannelRule
import app.optional.rating.RatingLogger
import app.optional.rating.RatingManager
import g.wrapper_praise_dialog_sdk.PraiseCallback
import g.wrapper_praise_dialog_sdk.PraiseDialogCfgManager
import g.wrapper_praise_dialog_sdk.PraiseDialogListener
import g.wrapper_praise_dialog_sdk.PraiseDialogManager
import g.wrapper_praise_dialog_sdk.PraiseDialogRequester
import g.wrapper_praise_dialog_sdk.PraiseDialogState
import org.json.JSONObject
import timber.log.Timber

abstract class BaseRatingService : IRatingService {
    private val RATING_TAG = "gsdk_rating"
    private val SETTINGS_ID = "gsdk_rating_channel"
    private val DIALOG_ENABLE = 100
    /**
     * Read once when the service is constructed, so the main internal service must already be
     * available then or construction throws.
     */
    private val praiseEventFrom = ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig
        .appId
    /**
     * Set by setCustomUICallback; when present, it is told each time the praise dialog is shown.
     */
    private var mCustomRatingListener: ICustomRatingDialog? = null
    private val ratingManager: RatingManager = RatingManager()

    @Deprecated("230版本后废弃")
    override fun showRatingView(activity: Activity, callback: IRatingViewCallback) {
        Timber.tag(RATING_TAG).i("showRatingView.")
        ratingManager.showRating(activity, callback)
    }

    @Deprecated("230版本后废弃")
    override fun dismissRatingView() {
        Timber.tag(RATING_TAG).i("dismissRatingView.")
        ratingManager.dismissRating()
    }

    @Deprecated("230版本后废弃")
    fun onRelease() {
        Timber.tag(RATING_TAG).i("onRelease.")
        ratingManager.dismissRating()
    }

    override fun setCustomUICallback(customRatingDialogListener :ICustomRatingDialog){
        mCustomRatingListener = customRatingDialogListener
    }

    override fun showRatingView(activity: Activity, config :IRatingConfig) {
        checkSettingsChannel(activity) { isOpen, channelPackage ->
            if (isOpen && checkMarket(activity, channelPackage)) {
                // Runs on every call that passes the checks, so the manager is initialized again
                // with the latest config each time.
                PraiseDialogManager.getInstance().init(PraiseDialogConfigImpl(config), activity.application)
                initMarket()
                PraiseDialogCfgManager.getInstance().setListener(object : PraiseDialogListener{
                    // Each show registers a fresh bridge that logs the action, together with
                    // whether the default dialog is used, and then forwards it to the state. A
                    // null state makes the first forwarded action throw.
                    override fun onShowDialog(state: PraiseDialogState?) {
                        CustomDialogManager.getInstance().setIPraiseDialogCallback(object : IRatingDialogCallback{
                            override fun onFeedbackBtnClick() {
                                RatingLogger.logOperation(config.needShowDefaultDialog(), "feedback")
                                state!!.onFeedbackBtnClick()
                            }

                            override fun onDialogShow() {
                                RatingLogger.logOperation(config.needShowDefaultDialog(), "dialogShow")
                                state!!.onDialogShow()
                            }

                            override fun onDialogDismiss() {
                                RatingLogger.logOperation(config.needShowDefaultDialog(), "dialogDismiss")
                                state!!.onDialogDismiss()
                            }

                            override fun onPraiseBtnClick() {
                                RatingLogger.logOperation(config.needShowDefaultDialog(), "praise")
                                state!!.onPraiseBtnClick()
                            }
                        })
                        if(mCustomRatingListener !=null){
                            mCustomRatingListener!!.onCustomRatingShow()
                        }
                    }

                })
                // With server judgment, the dialog shows only if the check returns DIALOG_ENABLE
                // (100); any other code skips it.
                if(config.serverJudge()){
                    PraiseDialogRequester.getInstance().checkDialogEnable(0L,0L,object : PraiseCallback{
                        override fun onResult(code: Int, message: String?) {
                            if (code == DIALOG_ENABLE){
                                PraiseDialogRequester.getInstance().showPraiseDialog(activity.baseContext,praiseEventFrom)
                            }
                        }
                    })
                }
                else{
                    PraiseDialogRequester.getInstance().showPraiseDialog(activity,praiseEventFrom)
                }
            }
        }
    }

    /**
     * 按照轮训顺序, 检查 The channel settings 是否命中
     * @param context the calling context
     * @param callback the callback is called when check channel finished.
     * Boolean: the result of channel access
     * String: the package name of the market which should access to
     */
    private fun checkSettingsChannel(context: Context, callback: (Boolean, String?) -> Unit) {
        // Without the settings service or an app settings object, no request is made and the
        // callback never runs.
        val settingService = ModuleManager.getService(IGsdkSettingsService::class.java)
        settingService?.let {
            val appSettings = it.initAPPSettings(null)
            appSettings?.requestAPPSettings(object : IGsdkSettingsService.SettingsUpdateCallback {
                override fun onSettingsUpdate(settings: JSONObject?) {
                    try {
                        // getString throws if the key is missing, which lands in the catch and
                        // counts as a hit.
                        val jsonData = settings?.getString(SETTINGS_ID)
                        RatingLogger.logSettingsResult(jsonData)
                        val channelMarketList: List<ChannelRule> =
                            Gson().fromJson(jsonData, ChannelListToken().type)
                        channelMarketList.forEach { rule ->
                            val channel = rule.channel
                            val ratingChannel =
                                ModuleManager.getService(IMainInternalService::class.java)!!.sdkConfig.channelOp
                            // For example, rules for channels a and b with channelOp b lead to
                            // callback(true, b's marketPackage).
                            if (channel == ratingChannel) {//channel hit
                                RatingLogger.logSettingsCheck("命中规则 -> $rule")
                                callback(true ,rule.marketPackage)
                                // Because forEach is inline, this return leaves onSettingsUpdate,
                                // so the first matching rule wins and the no-hit callback below is
                                // skipped.
                                return
                            }
                        }
                        // An empty list or no matching channel reports a miss with no package.
                        RatingLogger.logSettingsCheck("未命中规则")
                        //从头到尾执行完毕, 并且渠道hit 为false, 渠道不命中
                        callback(false ,null)
                        return
                    }catch (e: Exception){
                        // Any exception, such as a missing key or malformed JSON, is treated as a
                        // hit with no market package.
                        RatingLogger.logSettingsCheck("未配置规则/匹配规则异常 -> $e")

                        Timber.tag(RATING_TAG).d("$e")
                        //如果没有配置规则, channelList 可能为空, 所以为空的情况默认 channel
                        // hit为true, 这种情况下 market 包名无法指定, 所以传 null 给 callback
                        callback(true, null)
                    }
                }
            })
        }
    }

    /**
     * The default accepts every market. Returning false stops the dialog from being set up.
     */
    open fun checkMarket(activity: Activity, marketPackage: String?): Boolean {
        return true
    }

    /**
     * Called after the praise dialog manager is initialized and before the listener is set and the
     * dialog is shown.
     */
    abstract fun initMarket()
}
