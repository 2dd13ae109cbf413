package com.bytedance.ttgame.module.rating.api.configration

/**
 * 好评弹窗配置, handed in by the game.
 */
interface IRatingConfig {
    fun needShowDefaultDialog(): Boolean

    /**
     * True makes the show wait on the server check; the tests expect only code 100 to show.
     */
    fun serverJudge(): Boolean
}
