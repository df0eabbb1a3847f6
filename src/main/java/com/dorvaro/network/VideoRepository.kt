/*
 * Wraps the streaming API calls for one library into Result values. HTTP failures, empty bodies
 * and thrown exceptions become Result.Error, while coroutine cancellation is rethrown.
 */
package com.dorvaro.network

import com.dorvaro.model.CollectionListResponse
import com.dorvaro.model.VideoListResponse
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

/** One Bunny Stream library's videos and collections, read with its API key. */
class VideoRepository(private val libraryId: Long, private val apiKey: String) {
    private val api get() = RetrofitClient.instance

    /** A page of [PAGE_SIZE] videos matching [search]; with [guid], that one video alone. */
    suspend fun getVideos(page: Int = 1, search: String = "", guid: String? = null): Result<VideoListResponse> =
        if (guid != null) {
            call { api.getVideoDetails(libraryId, guid, apiKey) }.let {
                // A single video is wrapped as a one-item page with totalItems 1, so callers can
                // treat both modes alike. call only returns Success or Error, which makes the cast
                // hold.
                if (it is Result.Success) Result.Success(VideoListResponse(items = listOf(it.data), totalItems = 1)) else it as Result.Error
            }
        } else {
            // A blank search becomes null, so the request carries no search filter.
            call { api.getVideos(libraryId, apiKey, page, PAGE_SIZE, search.ifBlank { null }) }
        }

    suspend fun getVideosByCollection(collectionGuid: String): Result<VideoListResponse> =
        call { api.getVideos(libraryId, apiKey, 1, MAX_PAGE_SIZE, collection = collectionGuid) }

    suspend fun getCollections(): Result<CollectionListResponse> =
        call { api.getCollections(libraryId, apiKey, 1, MAX_PAGE_SIZE) }

    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T> = try {
        val response = request()
        val body = response.body()
        // A success code with no body still counts as a failure, for example "HTTP 204".
        if (response.isSuccessful && body != null) Result.Success(body) else Result.Error("HTTP ${response.code()}")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.Error(e.message ?: e.javaClass.simpleName)
    }

    companion object {
        const val PAGE_SIZE = 30
        private const val MAX_PAGE_SIZE = 1000
    }
}
