package com.bytedance.ttgame.module.rating.api.callback

/**
 * Set by a game that shows its own rating UI; called when the praise dialog is to show.
 */
interface ICustomRatingDialog {
    /**
     * The tests expect one call for each praise show when the default dialog is off.
     */
    fun onCustomRatingShow()
}
