package app.optional.rating

import com.google.gson.annotations.SerializedName

/**
 * One rule of the settings value gsdk_rating_channel: the channel it matches and the package of
 * the market to rate in, null for any market.
 */
data class ChannelRule(
    @SerializedName("channel")
    val channel: String? = null,

    @SerializedName("market_package")
    val marketPackage: String? = null
)
