package com.bytedance.ttgame.module.rating.api.callback

/**
 * The buttons and states of a custom rating UI, reported by the game.
 */
interface IRatingDialogCallback {
    fun onFeedbackBtnClick()

    fun onDialogShow()

    fun onDialogDismiss()

    /**
     * The tests expect this to open the market of the channel rule that was hit.
     */
    fun onPraiseBtnClick()
}
