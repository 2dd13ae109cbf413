package com.bytedance.ttgame.module.rating

import android.app.Activity
import app.optional.rating.MarketHelper

/**
 * The rating service that the host creates and registers as IRatingService. The market package of
 * the channel rule that was hit is used by the market jump and the praise dialog.
 */
class RatingService : BaseRatingService() {
    /**
     * Package passed to checkMarket, kept for initMarket; null until checkMarket runs.
     */
    private var marketPackage: String? = null

    override fun checkMarket(activity: Activity, marketPackage: String?): Boolean {
        this.marketPackage = marketPackage
        return super.checkMarket(activity, marketPackage)
    }

    override fun initMarket() {
        // PraiseDialogConfigImpl reads the package from MarketHelper, not from this service.
        MarketHelper.setMarketPackage(marketPackage)
    }
}
