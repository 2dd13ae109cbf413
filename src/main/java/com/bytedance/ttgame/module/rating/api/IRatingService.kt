package com.bytedance.ttgame.module.rating.api

import android.app.Activity
import com.bytedance.ttgame.module.rating.api.callback.ICustomRatingDialog
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig

/**
 * 评价模块对外接口, the host registers it in ModuleManager and a game calls it.
 */
interface IRatingService {
    /**
     * The tests expect no dialog and no callback when the server body reports no success.
     */
    fun showRatingView(activity: Activity, callback: IRatingViewCallback)

    fun dismissRatingView()

    fun setCustomUICallback(customRatingDialogListener: ICustomRatingDialog)

    /**
     * The game's custom UI callback should be set before this call if the default dialog is off.
     */
    fun showRatingView(activity: Activity, config: IRatingConfig)
}
