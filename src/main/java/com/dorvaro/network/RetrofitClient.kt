/*
 * Declares the streaming API's endpoints as suspend Retrofit calls and supplies one cached service
 * built on Gson. instance rebuilds the service whenever baseUrl differs from the URL the cached
 * copy was made with. retrofit() is shared, so the storage client gets the same builder setup.
 */
package com.dorvaro.network

import com.dorvaro.model.CollectionListResponse
import com.dorvaro.model.VideoListResponse
import com.dorvaro.model.VideoModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The Bunny Stream API; every call carries the library's AccessKey. */
interface StreamApiService {
    /**
     * Retrofit leaves a null query parameter out of the URL, so search and collection filter only
     * when given.
     */
    @GET("library/{libraryId}/videos")
    suspend fun getVideos(
        @Path("libraryId") libraryId: Long,
        @Header("AccessKey") accessKey: String,
        @Query("page") page: Int,
        @Query("itemsPerPage") itemsPerPage: Int,
        @Query("search") search: String? = null,
        @Query("collection") collection: String? = null
    ): Response<VideoListResponse>

    @GET("library/{libraryId}/collections")
    suspend fun getCollections(
        @Path("libraryId") libraryId: Long,
        @Header("AccessKey") accessKey: String,
        @Query("page") page: Int,
        @Query("itemsPerPage") itemsPerPage: Int
    ): Response<CollectionListResponse>

    @GET("library/{libraryId}/videos/{videoId}")
    suspend fun getVideoDetails(
        @Path("libraryId") libraryId: Long,
        @Path("videoId") videoId: String,
        @Header("AccessKey") accessKey: String
    ): Response<VideoModel>

    @POST("library/{libraryId}/videos")
    suspend fun createStreamVideo(
        @Path("libraryId") libraryId: Long,
        @Header("AccessKey") accessKey: String,
        @Body body: Map<String, String>
    ): Response<VideoModel>

    /**
     * The RequestBody is sent as it is and the ResponseBody comes back unconverted, so the Gson
     * converter never touches the uploaded or returned bytes.
     */
    @PUT("library/{libraryId}/videos/{videoId}")
    suspend fun uploadStreamVideo(
        @Path("libraryId") libraryId: Long,
        @Path("videoId") videoId: String,
        @Header("AccessKey") accessKey: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}

/** Bunny Stream client; [baseUrl] is the API host, and a new value takes effect on the next call. */
object RetrofitClient {
    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so any new value needs the
     * trailing slash.
     */
    var baseUrl = "https://video.bunnycdn.com/"
    private var built: Pair<String, StreamApiService>? = null

    val instance: StreamApiService
        /**
         * Synchronized so two threads reading at once cannot both build a service. The cached pair
         * is reused only when its URL equals the current baseUrl; otherwise a new service replaces
         * it.
         */
        @Synchronized get() = built?.takeIf { it.first == baseUrl }?.second
            ?: retrofit(baseUrl).create(StreamApiService::class.java).also { built = baseUrl to it }

    internal fun retrofit(url: String): Retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
