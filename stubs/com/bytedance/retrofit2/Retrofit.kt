// Replacement for the network library: create() turns an API interface's annotated methods into
// calls, and Call.enqueue runs the request with HttpURLConnection on the calling thread.
package com.bytedance.retrofit2

import app.wrapper_net.RetrofitCallback
import app.wrapper_net.RetrofitResponse
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.FieldMap
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.MaxLength
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.google.gson.Gson
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class Retrofit(private val baseUrl: String, private val commonParams: Map<String, String>) {
    fun <T> create(service: Class<T>): T {
        return service.cast(Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            val post = method.getAnnotation(POST::class.java)
            var url = baseUrl + (post?.value ?: method.getAnnotation(GET::class.java).value)
            val query = LinkedHashMap<String, String>()
            var form: String? = null
            var maxLength = Int.MAX_VALUE
            method.parameterAnnotations.forEachIndexed { i, annotations ->
                val arg = args[i]
                when (val annotation = annotations.single()) {
                    is Url -> url = arg as String
                    is AddCommonParam -> if (arg == true) query.putAll(commonParams)
                    is MaxLength -> maxLength = arg as Int
                    is QueryMap -> (arg as Map<*, *>).forEach { (k, v) -> query["$k"] = "$v" }
                    is FieldMap -> form = (arg as Map<*, *>).entries.joinToString("&") { (k, v) ->
                        "$k=" + if (annotation.encode) encode("$v") else "$v"
                    }
                }
            }
            if (query.isNotEmpty()) {
                url += (if ('?' in url) "&" else "?") +
                    query.entries.joinToString("&") { (k, v) -> encode(k) + "=" + encode(v) }
            }
            val type = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
            Call<Any>(url, if (post != null) "POST" else "GET", form, maxLength, type)
        })
    }

    private fun encode(value: String): String {
        return URLEncoder.encode(value, "UTF-8")
    }
}

class Call<T>(
    private val url: String,
    private val method: String,
    private val form: String?,
    private val maxLength: Int,
    private val type: Type
) {
    @Suppress("UNCHECKED_CAST")
    fun enqueue(callback: RetrofitCallback<T>) {
        val call = this as Call<T?>
        val response = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = method
            if (form != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            val code = connection.responseCode
            val text = (connection.errorStream ?: connection.inputStream).bufferedReader().use { reader ->
                buildString {
                    var c = 0
                    while (length < maxLength && reader.read().also { c = it } >= 0) append(c.toChar())
                }
            }
            val body = if (type == String::class.java) text else Gson().fromJson<Any>(text, type)
            RetrofitResponse(code, body as T?)
        } catch (e: Exception) {
            callback.onFailure(call, e)
            return
        }
        callback.onResponse(call, response)
    }
}
