/*
 * Stand-in for Bunny Stream's video API (video.bunnycdn.com) and Bunny Storage (storage.bunnycdn.com),
 * which the View line reaches through RetrofitClient, StorageRetrofitClient and VideoRepository.
 * One loopback server holds libraries (keyed by id), their videos and collections, and storage
 * files; every request must carry the AccessKey the server was started with. Stream: list a
 * library's videos (page, itemsPerPage, search, collection; newest first), its collections, one
 * video, create a video, upload its bytes (the video is then finished: status 4). Storage: PUT
 * <zone>/<path>. The CDN URLs that VideoModel builds are not served.
 */
package com.dorvaro.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID

class BunnyServer(private val accessKey: String) {

    data class Video(
        val videoLibraryId: Long, val guid: String, var title: String, val dateUploaded: String,
        val length: Long = 0, var status: Int = 0, val views: Long = 0, val collectionId: String = "",
        val thumbnailFileName: String = "thumbnail.jpg", var storageSize: Long = 0
    ) { @Transient var bytes: ByteArray? = null }

    data class Collection(val videoLibraryId: Long, val guid: String, val name: String, var videoCount: Int = 0)

    private val libraries = mutableMapOf<Long, MutableList<Video>>()
    private val collections = mutableMapOf<Long, MutableList<Collection>>()
    /** Files put to storage, by "<zone>/<path>". */
    val storage = mutableMapOf<String, ByteArray>()
    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL for RetrofitClient.baseUrl and StorageRetrofitClient.baseUrl. */
    val url get() = "http://127.0.0.1:${http.address.port}/"

    fun start() = apply { http.createContext("/") { handle(it) }; http.start() }
    fun stop() = http.stop(0)

    @Synchronized fun addLibrary(id: Long) { libraries.getOrPut(id) { mutableListOf() }; collections.getOrPut(id) { mutableListOf() } }

    @Synchronized fun addCollection(libraryId: Long, name: String): String =
        Collection(libraryId, UUID.randomUUID().toString(), name).also { collections.getValue(libraryId) += it }.guid

    /** A finished video; [dateUploaded] is ISO-8601 as Bunny gives it. */
    @Synchronized fun addVideo(libraryId: Long, title: String, dateUploaded: String, collectionId: String = "", length: Long = 60, views: Long = 0): String {
        val video = Video(libraryId, UUID.randomUUID().toString(), title, dateUploaded, length, 4, views, collectionId)
        libraries.getValue(libraryId) += video
        collections.getValue(libraryId).find { it.guid == collectionId }?.let { it.videoCount++ }
        return video.guid
    }

    @Synchronized fun video(libraryId: Long, guid: String) = libraries[libraryId]?.find { it.guid == guid }

    @Synchronized private fun handle(ex: HttpExchange) = try { route(ex) } finally { ex.close() }

    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/')
        val query = ex.requestURI.query.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        if (ex.requestHeaders.getFirst("AccessKey") != accessKey) return reply(ex, 401, mapOf("Message" to "Unauthorized"))
        if (path[0] != "library") {
            if (ex.requestMethod != "PUT" || path.size < 2) return reply(ex, 404, mapOf("Message" to "Not found"))
            storage[path.joinToString("/")] = ex.requestBody.readBytes()
            return reply(ex, 201, mapOf("HttpCode" to 201, "Message" to "File uploaded."))
        }
        val id = path.getOrNull(1)?.toLongOrNull()
        val videos = libraries[id] ?: return reply(ex, 401, mapOf("Message" to "Unknown library"))
        val page = query["page"]?.toIntOrNull() ?: 1
        val perPage = query["itemsPerPage"]?.toIntOrNull() ?: 100
        when {
            path.size == 3 && path[2] == "collections" && ex.requestMethod == "GET" ->
                reply(ex, 200, page(collections.getValue(id!!), page, perPage))
            path.size == 3 && path[2] == "videos" && ex.requestMethod == "GET" -> {
                val search = query["search"].orEmpty()
                val found = videos.filter { it.title.contains(search, ignoreCase = true) }
                    .filter { query["collection"].isNullOrEmpty() || it.collectionId == query["collection"] }
                    .sortedByDescending { it.dateUploaded }
                reply(ex, 200, page(found, page, perPage))
            }
            path.size == 3 && path[2] == "videos" && ex.requestMethod == "POST" -> {
                val body = gson.fromJson(ex.requestBody.reader(), Map::class.java)
                val title = body?.get("title") as? String ?: return reply(ex, 400, mapOf("Message" to "Title required"))
                val video = Video(id!!, UUID.randomUUID().toString(), title, Instant.now().toString())
                videos += video
                reply(ex, 200, video)
            }
            path.size == 4 && path[2] == "videos" -> {
                val video = videos.find { it.guid == path[3] } ?: return reply(ex, 404, mapOf("Message" to "Video not found"))
                // Storing the bytes marks the video finished (status 4) at once, and its length
                // stays as created (0 for a video made by POST). Bunny Stream instead moves an
                // uploaded video through its processing and encoding statuses before reaching 4,
                // and fills in the length only then.
                if (ex.requestMethod == "PUT") {
                    video.bytes = ex.requestBody.readBytes()
                    video.storageSize = video.bytes!!.size.toLong()
                    video.status = 4
                    reply(ex, 200, mapOf("success" to true, "message" to "OK", "statusCode" to 200))
                } else reply(ex, 200, video)
            }
            else -> reply(ex, 404, mapOf("Message" to "Not found"))
        }
    }

    private fun page(items: List<Any>, page: Int, perPage: Int) = mapOf(
        "totalItems" to items.size, "currentPage" to page, "itemsPerPage" to perPage,
        "items" to items.drop((page - 1) * perPage).take(perPage)
    )

    private fun reply(ex: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
