package app.optional.rating

/**
 * Holds the package of the market app to rate in; null means any market app.
 */
object MarketHelper {
    /**
     * Process-wide value, so tests reset it to null before each case.
     */
    private var marketPackage: String? = null

    @JvmStatic
    fun getMarketPackage(): String? {
        return marketPackage
    }

    @JvmStatic
    fun setMarketPackage(marketPackage: String?) {
        this.marketPackage = marketPackage
    }
}
