/*
 * Stand-in for the self-hosted media server of the Compose line (network/ApiService), which cannot
 * be had here. It does the work for real over its own data, on the JDK's com.sun.net.httpserver,
 * and speaks JSON through the app's own model classes (com.dorvaro.model), so the keys are theirs.
 *
 * Data, all given at start: a media folder, an admin user and password. The admin's root is the
 * whole media folder; users that an admin creates get a root folder inside it. Videos are the video
 * files under a user's root; subtitles the .srt/.vtt/.ass files beside a video; a thumbnail the
 * image with the video's name (film.jpg for film.mp4). APKs for the update check lie in
 * updatesDir (default <media>/.updates); version code, name and minimum SDK are read from the
 * APK's manifest, size and SHA-256 from the file, release notes from a .txt of the same name.
 *
 * Serves every ApiService endpoint, plus GET api/stream/{path} (with Range),
 * GET api/videos/thumbnail/{path} and GET api/app/download/{apk}. All but login need
 * "Authorization: Bearer <token>", api/admin/... an admin. Errors answer {"error": "..."}.
 * Login answers 429 with Retry-After for a minute after five failures for one user name.
 * Torrents reach no peers: a record keeps the magnet, its name (dn) and one file of length xl.
 *
 * In tests:
 *     val server = MediaServer.startTemp("admin", "adminpass") // temp media folder, free loopback port
 *     server.createUser("alice", "pw", "alice")                // a user with root <media>/alice
 *     File(server.mediaDir, "alice/film.mp4").writeBytes(...)
 *     server.baseUrl                                           // what the user types at login
 *     server.addApk(2, "2.0")                                  // an update (built with aapt)
 *     server.stop()                                            // also deletes the temp folder
 * Alone (README):
 *     mvn -B test-compile exec:java -Dexec.classpathScope=test \
 *         -Dexec.mainClass=com.dorvaro.stubs.MediaServerKt -Dexec.args="PORT MEDIA_DIR ADMIN PASSWORD"
 */
package com.dorvaro.stubs

import com.dorvaro.model.*
import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.file.Files
import java.security.MessageDigest
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.concurrent.thread
import kotlin.system.exitProcess

class MediaServer(
    val mediaDir: File,
    adminUser: String,
    adminPassword: String,
    port: Int = 0,
) {
    val updatesDir = File(mediaDir, ".updates")

    class Account(val id: String, val username: String, var passwordHash: String, val root: String, val isAdmin: Boolean) {
        val salt: String = UUID.randomUUID().toString()
        val createdAt: String = Instant.now().toString()
    }

    private class HttpError(val code: Int, message: String) : Exception(message)
    private class Failures(var count: Int = 0, var lockedUntil: Long = 0)

    private class Download(val id: String, val user: Account, val url: String, val filename: String) {
        val createdAt: String = Instant.now().toString()
        @Volatile var status = "pending"
        @Volatile var size = 0L
        @Volatile var done = 0L
        @Volatile var speed = 0L
        @Volatile var deletedAt: String? = null
        @Volatile var connection: HttpURLConnection? = null
    }

    private class Torrent(val id: String, val user: Account, val magnet: String, val name: String?, val size: Long) {
        val createdAt: String = Instant.now().toString()
        /**
         * A magnet without dn stays in metadata status for good here, because no metadata is ever
         * fetched. A torrent client would get the metadata from peers and then list the torrent's
         * real files.
         */
        @Volatile var status = if (name != null) "pending" else "metadata"
        @Volatile var selected: List<Int>? = null
    }

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val accounts = ConcurrentHashMap<String, Account>()
    private val tokens = ConcurrentHashMap<String, String>()
    private val failures = ConcurrentHashMap<String, Failures>()
    private val apkDownloads = ConcurrentHashMap<String, CopyOnWriteArrayList<Long>>()
    private val progress = ConcurrentHashMap<Pair<String, String>, ProgressResponse>()
    private val downloads = CopyOnWriteArrayList<Download>()
    private val torrents = CopyOnWriteArrayList<Torrent>()
    private val activities = CopyOnWriteArrayList<UserActivity>()
    private var ownsMediaDir = false

    val baseUrl: String get() = "http://${http.address.address.hostAddress}:${http.address.port}/"

    init {
        createUser(adminUser, adminPassword, "", isAdmin = true)
        http.createContext("/") { ex -> handle(ex) }
        http.executor = Executors.newCachedThreadPool()
    }

    fun start(): MediaServer = apply { http.start() }

    fun stop() {
        http.stop(0)
        downloads.forEach { it.status = "stopped"; it.connection?.disconnect() }
        (http.executor as java.util.concurrent.ExecutorService).shutdownNow()
        if (ownsMediaDir) mediaDir.deleteRecursively()
    }

    fun createUser(username: String, password: String, rootFolder: String, isAdmin: Boolean = false): Account {
        if (username.isBlank() || password.isBlank()) throw HttpError(400, "Username and password are required")
        if (accounts.values.any { it.username == username }) throw HttpError(409, "User $username already exists")
        val root = rootFolder.trim('/')
        if (!isAdmin && (root.isEmpty() || !inside(File(mediaDir, root), mediaDir))) throw HttpError(400, "Root folder must lie inside the media folder")
        File(mediaDir, root).mkdirs()
        return Account(UUID.randomUUID().toString(), username, "", root, isAdmin)
            .also { it.passwordHash = hash(it, password); accounts[it.id] = it }
    }

    /** Builds an APK whose manifest carries this version into updatesDir, with aapt and the build's framework table. */
    fun addApk(versionCode: Int, versionName: String): File {
        val dir = Files.createTempDirectory("apk").toFile()
        File(dir, "AndroidManifest.xml").writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.dorvaro" android:versionCode="$versionCode" android:versionName="$versionName"><uses-sdk android:minSdkVersion="26"/></manifest>""")
        val apk = File(updatesDir.apply { mkdirs() }, "app-$versionCode.apk")
        val aapt = ProcessBuilder("aapt", "package", "-f", "-M", "$dir/AndroidManifest.xml", "-I", File("target/framework-res.apk").absolutePath, "-F", apk.path)
            .redirectErrorStream(true).start()
        check(aapt.waitFor() == 0) { aapt.inputStream.bufferedReader().readText() }
        dir.deleteRecursively()
        return apk
    }

    private fun handle(ex: HttpExchange) {
        try {
            route(ex, ex.requestMethod, ex.requestURI.path.removePrefix("/"))
        } catch (e: HttpError) {
            send(ex, e.code, mapOf("error" to e.message))
        } catch (e: IOException) {
            // The client went away mid-answer
        } catch (e: Exception) {
            send(ex, 500, mapOf("error" to e.toString()))
        } finally {
            ex.close()
        }
    }

    private fun route(ex: HttpExchange, method: String, path: String) {
        if (method == "POST" && path == "api/auth/login") return login(ex)
        val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?.let { tokens[it] }?.let { accounts[it] } ?: throw HttpError(401, "Not signed in")
        val rest = path.substringAfter('/').substringAfter('/')
        val seg = path.split('/')
        when {
            method == "GET" && path == "api/videos" -> videos(user).let { send(ex, 200, VideosResponse(it, it.size)) }
            method == "POST" && path == "api/videos/delete" -> {
                val request = read<DeleteVideoRequest>(ex)
                val file = videoFile(user, request.path)
                if (!file.delete()) throw HttpError(500, "Could not delete ${request.path}")
                send(ex, 200, DeleteVideoResponse("Video deleted", request.path))
            }
            method == "GET" && path.startsWith("api/videos/subtitles/") -> {
                val video = videoFile(user, rest.substringAfter('/'))
                val subtitles = video.parentFile.listFiles()!!.filter { it.isFile && it.extension.lowercase() in SUBTITLES }.sortedBy { it.name }
                    .map { SubtitleFile(it.name, relative(user, it), it.nameWithoutExtension.substringAfterLast('.', "").ifEmpty { null }) }
                send(ex, 200, SubtitlesResponse(subtitles, subtitles.size))
            }
            method == "GET" && path.startsWith("api/videos/progress/") -> {
                val video = rest.substringAfter('/')
                send(ex, 200, progress[user.id to video] ?: ProgressResponse(video))
            }
            method == "POST" && path == "api/videos/progress" -> {
                val request = read<SaveProgressRequest>(ex)
                progress[user.id to request.videoPath] =
                    ProgressResponse(request.videoPath, request.positionMs, request.durationMs, Instant.now().toString())
                send(ex, 200, SaveProgressResponse("saved"))
            }
            method == "GET" && path.startsWith("api/videos/thumbnail/") -> {
                val video = videoFile(user, rest.substringAfter('/'))
                sendFile(ex, IMAGES.map { File(video.parentFile, "${video.nameWithoutExtension}.$it") }.firstOrNull { it.isFile })
            }
            method == "GET" && path.startsWith("api/stream/") -> {
                val file = file(user, rest)
                val range = ex.requestHeaders.getFirst("Range")
                if (file.extension.lowercase() in VIDEOS && (range == null || range.startsWith("bytes=0-"))) {
                    log(user, "play", mapOf("path" to rest), ex)
                }
                sendFile(ex, file)
            }
            path == "api/downloads" && method == "GET" -> downloads.filter { it.user == user && it.deletedAt == null }
                .map { it.item() }.let { send(ex, 200, DownloadsListResponse(it, it.size)) }
            path == "api/downloads" && method == "POST" -> startDownload(ex, user, read(ex))
            seg.size in 3..4 && seg[1] == "downloads" -> downloadAction(ex, method, seg.getOrNull(3), 
                downloads.find { it.id == seg[2] && it.user == user && it.deletedAt == null } ?: throw HttpError(404, "No such download"))
            path == "api/torrents" && method == "GET" -> torrents.filter { it.user == user }
                .map { it.item() }.let { send(ex, 200, TorrentsResponse(it, it.size)) }
            path == "api/torrents" && method == "POST" -> addTorrent(ex, user, read(ex))
            seg.size in 3..4 && seg[1] == "torrents" -> torrentAction(ex, method, seg.getOrNull(3),
                torrents.find { it.id == seg[2] && it.user == user } ?: throw HttpError(404, "No such torrent"))
            seg.getOrNull(1) == "admin" -> if (user.isAdmin) admin(ex, method, rest) else throw HttpError(403, "Admins only")
            method == "GET" && path == "api/app/check-update" -> checkUpdate(ex)
            method == "GET" && path.startsWith("api/app/download/") -> {
                val now = System.currentTimeMillis()
                val recent = apkDownloads.getOrPut(user.id) { CopyOnWriteArrayList() }.apply { removeAll { it < now - LOCK_MILLIS } }
                if (recent.size >= MAX_APK_DOWNLOADS) {
                    ex.responseHeaders.add("Retry-After", ((recent.min() + LOCK_MILLIS - now + 999) / 1000).toString())
                    throw HttpError(429, "Too many downloads, try again later")
                }
                recent += now
                sendFile(ex, File(updatesDir, rest.substringAfter('/')).takeIf { inside(it, updatesDir) })
            }
            else -> throw HttpError(404, "No such endpoint: $method /$path")
        }
    }

    private fun login(ex: HttpExchange) {
        val request = read<LoginRequest>(ex)
        val failed = failures.getOrPut(request.username) { Failures() }
        val account = synchronized(failed) {
            val now = System.currentTimeMillis()
            if (failed.lockedUntil > now) {
                ex.responseHeaders.add("Retry-After", ((failed.lockedUntil - now + 999) / 1000).toString())
                throw HttpError(429, "Too many login attempts")
            }
            val account = accounts.values.find { it.username == request.username && it.passwordHash == hash(it, request.password) }
            if (account == null) {
                if (++failed.count >= MAX_FAILURES) failed.lockedUntil = now + LOCK_MILLIS
                throw HttpError(401, "Invalid username or password")
            }
            failed.count = 0
            account
        }
        val token = UUID.randomUUID().toString()
        tokens[token] = account.id
        log(account, "login", mapOf("remember_me" to request.rememberMe), ex)
        send(ex, 200, LoginResponse(token, User(account.id, account.username, role(account), account.isAdmin)))
    }

    private fun startDownload(ex: HttpExchange, user: Account, request: DownloadRequest) {
        val url = try { URL(request.url).also { require(it.protocol == "http" || it.protocol == "https") } } catch (e: Exception) { throw HttpError(400, "Invalid URL") }
        val name = (request.filename ?: URLDecoder.decode(url.path.substringAfterLast('/'), "UTF-8")).substringAfterLast('/').ifBlank { "download" }
        val download = Download(UUID.randomUUID().toString(), user, request.url, name)
        downloads += download
        log(user, "download", mapOf("url" to request.url, "filename" to name), ex)
        thread(isDaemon = true) { try { fetch(download) } catch (e: Exception) { download.status = "error" } }
        send(ex, 201, download.item())
    }

    /** Connects, continuing the partial file when the source answers the Range; true when it starts over. */
    private fun fetch(download: Download): Boolean {
        val file = File(File(mediaDir, download.user.root), download.filename)
        val before = download.done
        val offset = if (before > 0 && file.isFile) file.length() else 0L
        val connection = URL(download.url).openConnection() as HttpURLConnection
        // Reads wake up each second, so a pause (whose disconnect waits for the read) is seen while
        // the source sends nothing.
        connection.readTimeout = 1000
        if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
        val code = connection.responseCode
        // Paused or deleted while connecting
        if (download.status != "pending") return false.also { connection.disconnect() }
        if (code !in 200..299) {
            download.status = "error"
            throw HttpError(502, "The source answered $code")
        }
        val append = offset > 0 && code == 206
        download.done = if (append) offset else 0
        download.size = connection.contentLengthLong.let { if (it >= 0) download.done + it else 0 }
        download.connection = connection
        download.status = "downloading"
        thread(isDaemon = true) {
            try {
                connection.inputStream.use { input -> FileOutputStream(file, append).use { out ->
                    val buffer = ByteArray(64 * 1024)
                    var since = System.nanoTime() to download.done
                    while (download.status == "downloading") {
                        val n = try { input.read(buffer) } catch (e: SocketTimeoutException) { 0 }
                        // Paused, deleted or resumed on another connection while this read waited
                        if (download.status != "downloading" || download.connection !== connection) break
                        if (n < 0) { download.size = download.done; download.status = "completed"; break }
                        out.write(buffer, 0, n)
                        download.done += n
                        val elapsed = System.nanoTime() - since.first
                        if (elapsed > 500_000_000) { download.speed = (download.done - since.second) * 1_000_000_000 / elapsed; since = System.nanoTime() to download.done }
                    }
                } }
            } catch (e: IOException) {
                if (download.status == "downloading" && download.connection === connection) download.status = "error"
            } finally {
                download.speed = 0
            }
        }
        return before > 0 && !append
    }

    private fun downloadAction(ex: HttpExchange, method: String, action: String?, download: Download) {
        when {
            method == "DELETE" && action == null -> {
                val unfinished = download.status != "completed"
                download.status = if (unfinished) "stopped" else download.status
                download.connection?.disconnect()
                download.deletedAt = Instant.now().toString()
                if (unfinished) File(File(mediaDir, download.user.root), download.filename).delete()
                send(ex, 200, mapOf("message" to "Download deleted"))
            }
            method == "POST" && action == "pause" -> {
                if (download.status != "downloading" && download.status != "pending") throw HttpError(409, "Download is ${download.status}")
                download.status = "paused"
                download.connection?.disconnect()
                send(ex, 200, mapOf("message" to "Download paused"))
            }
            method == "POST" && action == "resume" -> {
                if (download.status != "paused" && download.status != "error") throw HttpError(409, "Download is ${download.status}")
                download.status = "pending"
                val fromBeginning = try { fetch(download) } catch (e: IOException) { download.status = "error"; throw HttpError(502, "Cannot reach ${download.url}") }
                send(ex, 200, ResumeDownloadResponse(if (fromBeginning) "Download restarted" else "Download resumed", fromBeginning))
            }
            else -> throw HttpError(405, "Not allowed")
        }
    }

    private fun addTorrent(ex: HttpExchange, user: Account, request: AddTorrentRequest) {
        if (!request.magnet_link.startsWith("magnet:?")) throw HttpError(400, "Not a magnet link")
        val params = request.magnet_link.substringAfter('?').split('&').map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }.toMap()
        val torrent = Torrent(UUID.randomUUID().toString(), user, request.magnet_link, params["dn"], params["xl"]?.toLongOrNull() ?: 0)
        torrents += torrent
        log(user, "download", mapOf("magnet" to request.magnet_link, "referrer" to (request.referrer ?: "")), ex)
        send(ex, 201, torrent.item())
    }

    private fun torrentAction(ex: HttpExchange, method: String, action: String?, torrent: Torrent) {
        when {
            method == "GET" && action == "files" -> send(ex, 200, TorrentFilesResponse(torrent.files()))
            method == "POST" && action == "confirm" -> {
                val indices = ex.requestBody.reader().readText().let { gson.fromJson(it, ConfirmTorrentRequest::class.java) }?.selectedFileIndices
                    ?: torrent.files().indices.toList()
                if (torrent.name == null) throw HttpError(409, "Metadata not yet available")
                if (indices.isEmpty() || indices.any { it !in torrent.files().indices }) throw HttpError(400, "Invalid file selection")
                torrent.selected = indices
                // Confirming only sets the status. Nothing here moves a torrent on from
                // downloading, and item() and files() always report progress 0, whereas a torrent
                // client would fetch pieces and advance to a finished state.
                torrent.status = "downloading"
                send(ex, 200, mapOf("message" to "Download started"))
            }
            method == "POST" && action == "pause" -> {
                torrent.status = "paused"
                send(ex, 200, mapOf("message" to "Torrent paused"))
            }
            method == "POST" && action == "resume" -> {
                torrent.status = if (torrent.selected != null) "downloading" else if (torrent.name != null) "pending" else "metadata"
                send(ex, 200, mapOf("message" to "Torrent resumed"))
            }
            method == "DELETE" && action == null -> {
                torrents.remove(torrent)
                send(ex, 200, mapOf("message" to "Torrent deleted"))
            }
            else -> throw HttpError(405, "Not allowed")
        }
    }

    private fun admin(ex: HttpExchange, method: String, path: String) {
        when {
            method == "GET" && path == "users/list" -> accounts.values.sortedBy { it.createdAt }
                .map { AdminUser(it.id, it.username, it.root, role(it), it.isAdmin, it.createdAt) }
                .let { send(ex, 200, AdminUsersResponse(it, it.size)) }
            method == "POST" && path == "users/create" -> {
                val request = read<AdminCreateUserRequest>(ex)
                val account = createUser(request.username, request.password, request.rootFolderPath)
                send(ex, 201, AdminCreateUserResponse("User created", account.id, account.username))
            }
            method == "POST" && path == "users/delete" -> {
                val account = accounts.remove(read<AdminDeleteUserRequest>(ex).userId) ?: throw HttpError(404, "No such user")
                tokens.values.removeAll { it == account.id }
                send(ex, 200, AdminMessageResponse("User ${account.username} deleted"))
            }
            method == "POST" && path == "users/password" -> {
                val request = read<AdminUpdatePasswordRequest>(ex)
                val account = accounts[request.userId] ?: throw HttpError(404, "No such user")
                if (request.newPassword.isBlank()) throw HttpError(400, "Password is required")
                account.passwordHash = hash(account, request.newPassword)
                send(ex, 200, AdminMessageResponse("Password updated"))
            }
            method == "GET" && path == "downloads" -> downloads.map {
                AdminDownloadItem(it.id, it.user.id, it.user.username, it.url, it.filename, it.status, it.size, it.done,
                    it.percent(), it.createdAt, it.deletedAt != null, it.deletedAt)
            }.let { send(ex, 200, AdminDownloadsResponse(it, it.size)) }
            method == "GET" && path == "torrents" -> torrents.map { t ->
                AdminTorrentItem(t.id, t.user.id, t.user.username, t.magnet, t.name, t.status, t.size, t.createdAt,
                    t.selected?.map { t.files()[it].name })
            }.let { send(ex, 200, AdminTorrentsResponse(it, it.size)) }
            method == "GET" && (path == "activities" || path.startsWith("activities/")) ->
                activities.reversed().filter { path == "activities" || it.userId == path.substringAfter('/') }
                    .let { send(ex, 200, AdminActivitiesResponse(it, it.size)) }
            method == "GET" && path == "library" -> mediaFiles(mediaDir).map { file ->
                val owner = accounts.values.filter { it.isAdmin || inside(file, File(mediaDir, it.root)) }.maxBy { it.root.length }
                AdminLibraryFile(owner.id, owner.username, file.name, relative(mediaDir, file), file.length(), file.extension.lowercase())
            }.let { send(ex, 200, AdminLibraryResponse(it, it.size)) }
            else -> throw HttpError(404, "No such endpoint: $method /api/admin/$path")
        }
    }

    private fun checkUpdate(ex: HttpExchange) {
        val current = ex.requestURI.query?.split('&')?.find { it.startsWith("version_code=") }?.substringAfter('=')?.toIntOrNull()
            ?: throw HttpError(400, "version_code is required")
        val latest = updatesDir.listFiles { f -> f.extension == "apk" }.orEmpty().map { apk ->
            val manifest = manifest(apk)
            AppVersionInfo(manifest.getValue("versionCode").toInt(), manifest["versionName"] ?: "", sha256(apk), apk.length(),
                File(apk.path.removeSuffix(".apk") + ".txt").takeIf { it.isFile }?.readText(), manifest["sdkVersion"]?.toInt() ?: 1, false,
                "http://${ex.requestHeaders.getFirst("Host")}/api/app/download/${URLEncoder.encode(apk.name, "UTF-8")}")
        }.maxByOrNull { it.versionCode }
        send(ex, 200, UpdateCheckResponse(latest != null && latest.versionCode > current, latest))
    }

    private fun Download.percent() = if (size > 0) done * 100f / size else if (status == "completed") 100f else 0f
    private fun Download.item() = DownloadItem(id, url, filename, status, size, createdAt, done, percent(), speed)
    private fun Torrent.files() = listOfNotNull(name).mapIndexed { i, n ->
        TorrentFile(n, size, 0f, if (selected?.contains(i) != false) 1 else 0, if (status == "metadata") "pending" else status)
    }
    private fun Torrent.item() = TorrentItem(id, name, status, 0f, size, createdAt, files = files())

    private fun role(account: Account) = if (account.isAdmin) "admin" else "user"
    private fun hash(account: Account, password: String) = hex(MessageDigest.getInstance("SHA-256").digest((account.salt + password).toByteArray()))
    private fun sha256(file: File) = hex(MessageDigest.getInstance("SHA-256").digest(file.readBytes()))
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    private fun inside(file: File, dir: File) = file.canonicalFile.toPath().startsWith(dir.canonicalFile.toPath())
    private fun relative(dir: File, file: File) = dir.canonicalFile.toPath().relativize(file.canonicalFile.toPath()).joinToString("/")
    private fun relative(user: Account, file: File) = relative(File(mediaDir, user.root), file)

    private fun mediaFiles(root: File) = root.walk().onEnter { it == root || !it.name.startsWith(".") }
        .filter { it.isFile && it.extension.lowercase() in VIDEOS }.sortedBy { relative(root, it) }.toList()

    private fun videos(user: Account): List<VideoFile> {
        val root = File(mediaDir, user.root)
        if (!root.isDirectory) throw HttpError(404, "Folder ${user.root} not found")
        return mediaFiles(root).map {
            val path = relative(root, it)
            val saved = progress[user.id to path]
            VideoFile(it.name, path, it.length(), it.extension.lowercase(), saved?.positionMs ?: 0, saved?.durationMs ?: 0)
        }
    }

    /** A file under the user's root; 403 for a path that leaves it, 404 for one that does not exist. */
    private fun file(user: Account, path: String): File {
        val root = File(mediaDir, user.root)
        val file = File(root, path)
        if (!inside(file, root)) throw HttpError(403, "Outside your folder")
        if (!file.isFile) throw HttpError(404, "Not found: $path")
        return file
    }

    private fun videoFile(user: Account, path: String) =
        file(user, path).also { if (it.extension.lowercase() !in VIDEOS) throw HttpError(400, "Not a video: $path") }

    private fun log(user: Account, type: String, details: Map<String, Any>, ex: HttpExchange) {
        activities += UserActivity(UUID.randomUUID().toString(), user.id, user.username, type, details,
            ex.remoteAddress.address.hostAddress, Instant.now().toString())
    }

    private inline fun <reified T> read(ex: HttpExchange): T =
        gson.fromJson(ex.requestBody.reader().readText(), T::class.java) ?: throw HttpError(400, "A JSON body is required")

    private fun send(ex: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** The file's bytes, or the part a Range header asks for (206). */
    private fun sendFile(ex: HttpExchange, file: File?) {
        if (file == null || !file.isFile) throw HttpError(404, "Not found")
        val length = file.length()
        val range = ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d*)-(\\d*)").find(it)?.destructured }
        var start = 0L
        var end = length - 1
        if (range != null) {
            val (from, to) = range
            if (from.isEmpty()) start = (length - (to.toLongOrNull() ?: 0)).coerceAtLeast(0)
            else { start = from.toLong(); if (to.isNotEmpty()) end = minOf(to.toLong(), end) }
            if (start >= length) {
                ex.responseHeaders.set("Content-Range", "bytes */$length")
                return ex.sendResponseHeaders(416, -1)
            }
            ex.responseHeaders.set("Content-Range", "bytes $start-$end/$length")
        }
        ex.responseHeaders.set("Accept-Ranges", "bytes")
        ex.responseHeaders.set("Content-Type", TYPES[file.extension.lowercase()]
            ?: java.net.URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
        val count = end - start + 1
        ex.sendResponseHeaders(if (range != null) 206 else 200, if (count > 0) count else -1)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(start)
            val buffer = ByteArray(64 * 1024)
            var left = count
            while (left > 0) {
                val n = raf.read(buffer, 0, minOf(left, buffer.size.toLong()).toInt())
                if (n < 0) break
                ex.responseBody.write(buffer, 0, n)
                left -= n
            }
        }
    }

    companion object {
        const val MAX_FAILURES = 5
        const val LOCK_MILLIS = 60_000L
        const val MAX_APK_DOWNLOADS = 3
        val VIDEOS = setOf("mp4", "mkv", "avi", "mov", "webm", "m4v", "ts", "wmv", "flv")
        val SUBTITLES = setOf("srt", "vtt", "ass")
        val IMAGES = listOf("jpg", "jpeg", "png", "webp")
        val TYPES = mapOf("mp4" to "video/mp4", "m4v" to "video/mp4", "mkv" to "video/x-matroska", "webm" to "video/webm",
            "srt" to "application/x-subrip", "vtt" to "text/vtt", "ass" to "text/x-ssa", "apk" to "application/vnd.android.package-archive")

        /** Starts a server on a free loopback port over a new temp media folder, which stop() deletes. */
        fun startTemp(adminUser: String, adminPassword: String): MediaServer =
            MediaServer(Files.createTempDirectory("media").toFile(), adminUser, adminPassword).apply { ownsMediaDir = true }.start()

        /** An APK's package attributes (versionCode, versionName, sdkVersion...), as aapt reads them. */
        private fun manifest(apk: File): Map<String, String> {
            val badging = ProcessBuilder("aapt", "dump", "badging", apk.path).start().inputStream.bufferedReader().readText()
            return Regex("(\\w+)[=:]'([^']*)'").findAll(badging).associate { it.groupValues[1] to it.groupValues[2] }
        }
    }
}

fun main(args: Array<String>) {
    if (args.size != 4) {
        System.err.println("usage: MediaServer PORT MEDIA_DIR ADMIN_USER ADMIN_PASSWORD")
        exitProcess(2)
    }
    val server = MediaServer(File(args[1]).apply { mkdirs() }, args[2], args[3], port = args[0].toInt()).start()
    println("Media server at ${server.baseUrl}, media folder ${server.mediaDir.absolutePath}")
}
