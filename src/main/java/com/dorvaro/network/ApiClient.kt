/*
 * Holds the single shared HTTP setup: a server base URL, a bearer token, and a lazily built
 * Retrofit service that both of them feed. Changing the base URL discards the cached Retrofit and
 * ApiService so that the next getService call rebuilds them against the new address. The token is
 * read on every request, so updating it needs no rebuild. The stream and thumbnail helpers build
 * plain URLs from the same base URL, for consumers that fetch media directly rather than through
 * ApiService.
 */
package com.dorvaro.network

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    @Volatile
    private var token: String? = null
    private var baseUrl: String = "https://api.streamserver.example/"

    fun setBaseUrl(url: String) {
        val normalizedUrl = if (url.endsWith("/")) url else "$url/"
        if (normalizedUrl != baseUrl) {
            synchronized(lock) {
                baseUrl = normalizedUrl
                // Clearing both caches under the lock makes the next getService build a new client
                // against the new URL.
                retrofit = null
                apiService = null
            }
        }
    }

    fun setAuthToken(newToken: String?) {
        token = newToken
    }

    fun getAuthToken(): String? = token

    val service: ApiService @JvmName("service") get() = getService()

    fun getStreamUrl(videoPath: String): String {
        // Each segment is encoded separately so the slashes survive, e.g. "Movies/My Film.mkv"
        // becomes "Movies/My%20Film.mkv". URLEncoder turns spaces into "+" and a literal "+" into
        // "%2B", so the replace only affects spaces.
        val encodedPath = videoPath.split("/").joinToString("/") {
            URLEncoder.encode(it, "UTF-8").replace("+", "%20")
        }
        return "${baseUrl}api/stream/$encodedPath"
    }

    fun getThumbnailUrl(videoPath: String): String {
        val encodedPath = videoPath.split("/").joinToString("/") {
            URLEncoder.encode(it, "UTF-8").replace("+", "%20")
        }
        return "${baseUrl}api/videos/thumbnail/$encodedPath"
    }

    private var retrofit: Retrofit? = null
    private var apiService: ApiService? = null
    private val lock = Any()

    /**
     * The lock-free check serves the common cached case; the repeat check inside the lock stops
     * two threads from both building a client.
     */
    fun getService(): ApiService {
        apiService?.let { return it }

        synchronized(lock) {
            apiService?.let { return it }

            // Header logging, with the bearer token kept out of the log
            val logging = HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.HEADERS
                redactHeader("Authorization")
            }

            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor { chain ->
                    val original = chain.request()
                    val requestBuilder = original.newBuilder()
                    // The token is read at request time, not at build time; when it is null, no
                    // Authorization header is sent.
                    token?.let { requestBuilder.addHeader("Authorization", "Bearer $it") }
                    chain.proceed(requestBuilder.build())
                }
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()

            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val service = retrofit!!.create(ApiService::class.java)
            apiService = service
            return service
        }
    }

}
