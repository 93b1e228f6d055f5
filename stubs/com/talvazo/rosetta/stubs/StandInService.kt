/*
 * Stand-in for the app's web service, which can't be had here: a small HTTP server on this machine
 * that answers the calls the app makes (CommonAPI.serviceUrl + "<Method>"). Its state lives in
 * memory, seeded from stubs/data.json, and every answer is computed from that state and the request.
 */
package com.talvazo.rosetta.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.Executors

/** What a route answers: the envelope's ResponseCode, ResponseData and ResponseStatus. */
class Answer(val code: String, val data: Any?, val status: Any = "")

fun ok(data: Any?, status: Any = "Success") = Answer("111", data, status)
fun fail(message: String) = Answer("333", message, message)
fun noData() = Answer("000", JSONArray(), "No data found")

/** One call: its JSON payload (object or array) and its HTTP method. */
class Call(val payload: Any, val method: String) {
    val obj: JSONObject get() = payload as? JSONObject ?: JSONObject()
    fun str(key: String, default: String = "") = obj.optString(key, default)
    fun int(key: String, default: Int = 0) = obj.optString(key, "").toIntOrNull() ?: obj.optInt(key, default)
}

class StandInService(private val dataFile: File = File("stubs/data.json")) {
    lateinit var db: JSONObject
        private set
    private val routes = HashMap<String, (Call) -> Answer>()
    private var server: HttpServer? = null
    val port: Int get() = server!!.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** Every call received, by method name, for tests to look at. */
    val received = ArrayList<String>()

    init {
        reset()
        route("App_CountOnHandData") { ok(db.getString("Maintenance")) }
        route("App_SoftwareConfiguration") { ok(db.getJSONObject("SoftwareConfiguration")) }
        route("App_CartWishListCount") { call ->
            val userId = call.int("UserId")
            ok(JSONObject().put("CartCount", cartRows(userId, "addtocart").size).put("WishListCount", cartRows(userId, "addtowishlist").size))
        }
        homeRoutes()

        accountRoutes()

        catalogueRoutes()

        productDetailRoutes()

        cartRoutes()

        stockRoutes()

        dashboardRoutes()

        notificationRoutes()
    }

    /**
     * The one cart and wish-list store, db "CartRows": each row {Order_WishlistId, UserId,
     * Type ("addtocart" | "addtowishlist"), StyleId, JewelId (0 for a catalogue item), IsStock (0 | 1),
     * OrderItemUniqueId, Qty, Remarks, ItemSize, MetalToneNo, ColorStoneToneNo}.
     */
    fun cartRows(userId: Int, type: String): List<JSONObject> =
        rows("CartRows").filter { it.getInt("UserId") == userId && it.getString("Type").equals(type, true) }

    /** Adds row to the store under a new Order_WishlistId and returns it. */
    fun addCartRow(row: JSONObject): JSONObject {
        val store = db.optJSONArray("CartRows") ?: JSONArray().also { db.put("CartRows", it) }
        row.put("Order_WishlistId", (rows("CartRows").maxOfOrNull { it.getInt("Order_WishlistId") } ?: 0) + 1)
        store.put(row)
        return row
    }

    /** The objects of the top-level array key. */
    fun rows(key: String): List<JSONObject> {
        val array = db.optJSONArray(key) ?: return emptyList()
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    fun route(name: String, handler: (Call) -> Answer) {
        routes[name.lowercase()] = handler
    }

    /** Back to the data file's state. */
    @Synchronized
    fun reset() {
        db = JSONObject(dataFile.readText(StandardCharsets.UTF_8))
        received.clear()
    }

    fun start(port: Int = 0): StandInService {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.executor = Executors.newFixedThreadPool(4)
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = URLDecoder.decode(exchange.requestURI.path, "UTF-8").trim('/')
        val answer: Answer? = synchronized(this) {
            try {
                when {
                    path.startsWith("AppVersion/") -> appVersion(path.substringAfter("/"))
                    path.startsWith("Service/") -> {
                        val name = path.substringAfter("/")
                        received.add(name)
                        routes[name.lowercase()]?.invoke(Call(payload(exchange), exchange.requestMethod))
                    }
                    else -> null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Answer("222", "Something went wrong", e.toString())
            }
        }
        val body: ByteArray
        val status: Int
        if (answer == null) {
            status = 404
            body = "not found".toByteArray()
        } else {
            status = 200
            body = JSONObject().put("ResponseCode", answer.code).put("ResponseData", answer.data ?: JSONObject.NULL)
                .put("ResponseStatus", answer.status).toString().toByteArray(StandardCharsets.UTF_8)
        }
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    /** The payload comes in the "data" header, else in the body, else it is {}. */
    private fun payload(exchange: HttpExchange): Any {
        val header = exchange.requestHeaders.getFirst("data")
        val text = if (!header.isNullOrBlank()) String(header.toByteArray(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
        else exchange.requestBody.readBytes().toString(StandardCharsets.UTF_8)
        return if (text.isBlank()) JSONObject() else JSONTokener(text).nextValue()
    }

    private fun appVersion(packageName: String): Answer {
        val versions = db.getJSONObject("AppVersions")
        return if (versions.has(packageName)) ok(JSONArray().put(JSONObject().put("PackageVersion", versions.getString(packageName))))
        else fail("Unknown package")
    }
}
