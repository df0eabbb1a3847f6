package com.dorvaro.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/** Bunny Storage: a file is PUT to <zone>/<path> with the zone's AccessKey. */
interface StorageApiService {
    @PUT("{zoneName}/{path}")
    suspend fun uploadToStorage(
        @Header("AccessKey") accessKey: String,
        @Path("zoneName") zoneName: String,
        @Path("path", encoded = true) path: String,
        @Body body: RequestBody
    ): Response<ResponseBody>
}

/** Bunny Storage client; [baseUrl] is the storage host, and a new value takes effect on the next call. */
object StorageRetrofitClient {
    var baseUrl = "https://storage.bunnycdn.com/"
    private var built: Pair<String, StorageApiService>? = null

    val instance: StorageApiService
        @Synchronized get() = built?.takeIf { it.first == baseUrl }?.second
            ?: RetrofitClient.retrofit(baseUrl).create(StorageApiService::class.java).also { built = baseUrl to it }
}
