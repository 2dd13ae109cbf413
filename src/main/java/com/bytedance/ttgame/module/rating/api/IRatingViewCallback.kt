package com.bytedance.ttgame.module.rating.api

/**
 * 评价弹窗回调, handed in by the game.
 */
interface IRatingViewCallback {
    /**
     * Optional: these two default to doing nothing, unlike the button callbacks.
     */
    fun onShow() {}

    fun onDismiss() {}

    fun onCancelBtnClick()

    fun onSubmitBtnClick()
}
