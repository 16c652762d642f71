// Plain stand-in for the ad switch config server that the app names (http://203.0.113.10:95/): a
// local HTTP server on this machine that answers the switch request with the isOpenAD it was given
// and keeps the request bodies it received. Runs point SP_CONFIG_BASE_URL at baseUrl.
package stubs.device

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class ConfigServer(private val isOpenAD: Boolean) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val requests = mutableListOf<String>()
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/api/app/switchConfig") { exchange ->
            requests.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val reply = """{"code":200,"data":{"isOpenAD":$isOpenAD}}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }
}
