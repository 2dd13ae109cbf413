/*
 * Captures the List of ChannelRule type so Gson can parse the channel settings.
 */
package com.bytedance.ttgame.module.rating

import app.optional.rating.ChannelRule
import com.google.gson.reflect.TypeToken

class ChannelListToken : TypeToken<List<ChannelRule>>()
