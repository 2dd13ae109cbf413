// Replacement for the network library's request annotations, read by Retrofit.create.
package com.bytedance.retrofit2.http

annotation class GET(val value: String = "")

annotation class POST(val value: String = "")

annotation class FormUrlEncoded

annotation class AddCommonParam

annotation class Url

annotation class MaxLength

annotation class QueryMap

annotation class FieldMap(val encode: Boolean = false)
