/*
 * Declares the server's REST endpoints as Retrofit suspend functions, grouped by auth, videos,
 * progress, downloads, torrents, admin and update checks. Every path is relative, so it resolves
 * under the base URL that ApiClient sets when it builds the implementation. Each call returns
 * retrofit2.Response, so HTTP error codes come back as a Response whose isSuccessful is false
 * rather than as an exception, while network failures still throw. Callers read the status and
 * body themselves.
 */
package com.dorvaro.network

import com.dorvaro.model.AddTorrentRequest
import com.dorvaro.model.AdminActivitiesResponse
import com.dorvaro.model.AdminCreateUserRequest
import com.dorvaro.model.AdminCreateUserResponse
import com.dorvaro.model.AdminDeleteUserRequest
import com.dorvaro.model.AdminDownloadsResponse
import com.dorvaro.model.AdminLibraryResponse
import com.dorvaro.model.AdminMessageResponse
import com.dorvaro.model.AdminTorrentsResponse
import com.dorvaro.model.AdminUpdatePasswordRequest
import com.dorvaro.model.AdminUsersResponse
import com.dorvaro.model.ConfirmTorrentRequest
import com.dorvaro.model.DeleteVideoRequest
import com.dorvaro.model.DeleteVideoResponse
import com.dorvaro.model.DownloadRequest
import com.dorvaro.model.DownloadsListResponse
import com.dorvaro.model.LoginRequest
import com.dorvaro.model.LoginResponse
import com.dorvaro.model.ProgressResponse
import com.dorvaro.model.ResumeDownloadResponse
import com.dorvaro.model.SaveProgressRequest
import com.dorvaro.model.SaveProgressResponse
import com.dorvaro.model.SubtitlesResponse
import com.dorvaro.model.TorrentFilesResponse
import com.dorvaro.model.TorrentItem
import com.dorvaro.model.TorrentsResponse
import com.dorvaro.model.UpdateCheckResponse
import com.dorvaro.model.VideosResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The implementation comes only from ApiClient.getService; it carries the bearer token and uses
 * Gson to turn bodies into the model types.
 */
interface ApiService {

    // Auth
    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    // Videos
    @GET("api/videos")
    suspend fun getVideos(): Response<VideosResponse>

    /**
     * The video is deleted through a POST with a body, not with DELETE.
     */
    @POST("api/videos/delete")
    suspend fun deleteVideo(@Body request: DeleteVideoRequest): Response<DeleteVideoResponse>

    /**
     * encoded = true makes Retrofit insert the value unchanged, so the caller must pass a path
     * whose segments are already percent-encoded, as ApiClient does, for example
     * "Movies/My%20Film.mkv".
     */
    @GET("api/videos/subtitles/{path}")
    suspend fun getVideoSubtitles(
        @Path(value = "path", encoded = true) path: String
    ): Response<SubtitlesResponse>

    // Progress
    @GET("api/videos/progress/{path}")
    suspend fun getProgress(
        @Path(value = "path", encoded = true) videoPath: String
    ): Response<ProgressResponse>

    /**
     * Saving is a POST to the collection path, and the request body identifies the video; reading
     * uses the path form above.
     */
    @POST("api/videos/progress")
    suspend fun saveProgress(@Body request: SaveProgressRequest): Response<SaveProgressResponse>

    // Downloads
    @GET("api/downloads")
    suspend fun getDownloads(): Response<DownloadsListResponse>

    /**
     * Response<Any> gives the caller the status and an untyped Gson body with no model class.
     */
    @POST("api/downloads")
    suspend fun startDownload(@Body request: DownloadRequest): Response<Any>

    /**
     * The same {id} is used by the pause, resume and delete calls, which act on a download already
     * listed by getDownloads.
     */
    @DELETE("api/downloads/{id}")
    suspend fun deleteDownload(@Path("id") id: String): Response<Any>

    /**
     * Pausing returns an untyped body, while resuming returns a ResumeDownloadResponse.
     */
    @POST("api/downloads/{id}/pause")
    suspend fun pauseDownload(@Path("id") id: String): Response<Any>

    /**
     * Only resume among the download actions parses a typed reply.
     */
    @POST("api/downloads/{id}/resume")
    suspend fun resumeDownload(@Path("id") id: String): Response<ResumeDownloadResponse>

    // Torrents
    @GET("api/torrents")
    suspend fun getTorrents(): Response<TorrentsResponse>

    /**
     * The reply is a single TorrentItem rather than a list wrapper.
     */
    @POST("api/torrents")
    suspend fun addTorrent(@Body request: AddTorrentRequest): Response<TorrentItem>

    /**
     * Lists the files of the torrent with this id.
     */
    @GET("api/torrents/{id}/files")
    suspend fun getTorrentFiles(@Path("id") id: String): Response<TorrentFilesResponse>

    /**
     * Without a request an empty one is sent (Retrofit refuses a null body), and the call posts
     * to the same id used by getTorrentFiles.
     */
    @POST("api/torrents/{id}/confirm")
    suspend fun confirmTorrent(
        @Path("id") id: String,
        @Body request: ConfirmTorrentRequest = ConfirmTorrentRequest()
    ): Response<Any>

    /**
     * This torrent call is a DELETE on the id, while the admin user calls below delete through a
     * POST with a body.
     */
    @DELETE("api/torrents/{id}")
    suspend fun deleteTorrent(@Path("id") id: String): Response<Any>

    /**
     * Pause and resume share the untyped Response<Any> reply, like the download actions.
     */
    @POST("api/torrents/{id}/pause")
    suspend fun pauseTorrent(@Path("id") id: String): Response<Any>

    /**
     * Resumes the torrent with this id.
     */
    @POST("api/torrents/{id}/resume")
    suspend fun resumeTorrent(@Path("id") id: String): Response<Any>

    // Admin
    @GET("api/admin/users/list")
    suspend fun getUsers(): Response<AdminUsersResponse>

    /**
     * The admin user calls send their parameters in JSON bodies rather than in the path.
     */
    @POST("api/admin/users/create")
    suspend fun createUser(@Body request: AdminCreateUserRequest): Response<AdminCreateUserResponse>

    /**
     * Delete and password update share AdminMessageResponse as the reply type.
     */
    @POST("api/admin/users/delete")
    suspend fun deleteUser(@Body request: AdminDeleteUserRequest): Response<AdminMessageResponse>

    /**
     * The target user and new password travel in the request body.
     */
    @POST("api/admin/users/password")
    suspend fun updateUserPassword(@Body request: AdminUpdatePasswordRequest): Response<AdminMessageResponse>

    /**
     * These are the admin-wide counterparts of getDownloads and getTorrents, with their own
     * response types.
     */
    @GET("api/admin/downloads")
    suspend fun getAdminDownloads(): Response<AdminDownloadsResponse>

    /**
     * Admin torrent list.
     */
    @GET("api/admin/torrents")
    suspend fun getAdminTorrents(): Response<AdminTorrentsResponse>

    /**
     * The unfiltered activity list shares its response type with the per-user call below.
     */
    @GET("api/admin/activities")
    suspend fun getAllActivities(): Response<AdminActivitiesResponse>

    /**
     * The user id is placed in the path and encoded by Retrofit as normal.
     */
    @GET("api/admin/activities/{userId}")
    suspend fun getUserActivities(@Path("userId") userId: String): Response<AdminActivitiesResponse>

    /**
     * Admin view of the library.
     */
    @GET("api/admin/library")
    suspend fun getAdminLibrary(): Response<AdminLibraryResponse>

    // App update check
    @GET("api/app/check-update")
    suspend fun checkUpdate(@Query("version_code") versionCode: Int): Response<UpdateCheckResponse>

    /**
     * The APK at AppVersionInfo.downloadUrl, read as a stream; a relative URL resolves under the
     * base URL.
     */
    @Streaming
    @GET
    suspend fun downloadApk(@Url url: String): Response<ResponseBody>
}
