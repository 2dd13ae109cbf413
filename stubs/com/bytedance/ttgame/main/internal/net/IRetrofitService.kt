// Stand-in for the host SDK's network service: retrofits that add the host's common query
// parameters.
package com.bytedance.ttgame.main.internal.net

import com.bytedance.retrofit2.Retrofit

class IRetrofitService(private val commonParams: Map<String, String>) {
    fun createNewRetrofit(baseUrl: String): Retrofit {
        return Retrofit(baseUrl, commonParams)
    }
}
