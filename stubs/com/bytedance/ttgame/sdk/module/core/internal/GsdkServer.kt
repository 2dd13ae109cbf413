// Stand-in for the SDK's server on 127.0.0.1 at a free port: GET /gsdk/doc/comment answers with
// the doc it was given; any other request is echoed as its method, path, query and body.
package com.bytedance.ttgame.sdk.module.core.internal

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress

class GsdkServer(var doc: String, var message: String = "success") {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val text = if (uri.path == "/gsdk/doc/comment") {
                JSONObject().put("code", 0).put("message", message)
                    .put("data", JSONObject().put("doc", doc)).toString()
            } else {
                "${exchange.requestMethod} $uri " +
                    exchange.requestBody.bufferedReader().readText()
            }
            val bytes = text.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }
}
