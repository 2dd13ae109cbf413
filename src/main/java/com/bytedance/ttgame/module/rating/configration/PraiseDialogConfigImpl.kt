package com.bytedance.ttgame.module.rating.configration

import app.optional.rating.MarketHelper
import com.bytedance.ttgame.module.rating.api.configration.IRatingConfig
import g.wrapper_praise_dialog_sdk.IPraiseDialogConfig

/**
 * Answers the praise dialog SDK from the game's config and the market package in force.
 */
class PraiseDialogConfigImpl(private val config: IRatingConfig) : IPraiseDialogConfig {
    override fun isShowDefaultDialog(): Boolean {
        return config.needShowDefaultDialog()
    }

    override fun getMarketPackage(): String? {
        // Read on each call rather than kept, so the latest value set by initMarket is used.
        return MarketHelper.getMarketPackage()
    }
}
