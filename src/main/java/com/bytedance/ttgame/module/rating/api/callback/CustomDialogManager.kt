package com.bytedance.ttgame.module.rating.api.callback

/**
 * Hands the callback of the praise dialog now showing to the game's custom rating UI.
 */
object CustomDialogManager {
    /**
     * Holds one callback at a time; each set replaces the last, and null clears it.
     */
    private var praiseDialogCallback: IRatingDialogCallback? = null

    @JvmStatic
    fun getInstance(): CustomDialogManager {
        // Gives Java callers the object itself.
        return this
    }

    fun setIPraiseDialogCallback(callback: IRatingDialogCallback?) {
        praiseDialogCallback = callback
    }

    fun getIPraiseDialogCallback(): IRatingDialogCallback? {
        return praiseDialogCallback
    }
}
