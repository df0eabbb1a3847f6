/*
 * Reads a library's collections and videos from a Realtime Database with one-shot listeners and
 * turns each callback into a suspend result. getVideos works in two stages. First it filters and
 * parses the video nodes. Then it makes one view-count read per video against a second database
 * and writes each count back into the list by index. It resumes only after every count read has
 * answered. Read failures produce an empty list or a zero view count rather than an exception, so
 * callers see no difference between "failed" and "nothing there".
 */
package com.dorvaro.network

import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.model.VideoModel
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object CustomVideoRepository {

    /**
     * Holds collections under custom_collections/<libraryKey> and videos under
     * custom_videos/<libraryKey>.
     */
    private val db = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com")
    // View counts are where VideoPlayerActivity counts them.
    private val engagementsDb = FirebaseDatabase.getInstance("https://engagements-db.example")

    suspend fun getCollections(libraryKey: String): List<CustomCollection> = suspendCancellableCoroutine { cont ->
        if (libraryKey.isBlank()) { cont.resume(emptyList()); return@suspendCancellableCoroutine }
        val ref = db.getReference("custom_collections/$libraryKey")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                // Children without a name or key are skipped. Numbers are read as Long, the type
                // the database returns for whole numbers, then narrowed to Int. sortedBy is
                // stable, so orders 2, missing and 0 become 0, 0, 2 with the two zeros kept in
                // snapshot order.
                val list = snap.children.mapNotNull { child ->
                    val name = child.child("name").getValue(String::class.java) ?: return@mapNotNull null
                    CustomCollection(
                        key = child.key ?: return@mapNotNull null,
                        name = name,
                        emoji = child.child("emoji").getValue(String::class.java) ?: "🎬",
                        order = child.child("order").getValue(Long::class.java)?.toInt() ?: 0,
                        videoCount = child.child("videoCount").getValue(Long::class.java)?.toInt() ?: 0
                    )
                }.sortedBy { it.order }
                Log.d("CustomRepo", "Collections for $libraryKey: ${list.size}")
                cont.resume(list)
            }
            // A failed or denied read yields an empty list, the same result as a library with no
            // collections.
            override fun onCancelled(error: DatabaseError) = cont.resume(emptyList())
        })
    }

    /**
     * A null collectionKey returns published videos from all collections of the library.
     */
    suspend fun getVideos(libraryKey: String, collectionKey: String? = null): List<VideoModel> = suspendCancellableCoroutine { cont ->
        if (libraryKey.isBlank()) { cont.resume(emptyList()); return@suspendCancellableCoroutine }
        val ref = db.getReference("custom_videos/$libraryKey")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snap: DataSnapshot) {
                // The results go into an ArrayList because the count callbacks later replace items
                // by index and sort the list in place.
                val videos = snap.children.mapNotNullTo(ArrayList<VideoModel>()) { child ->
                    try {
                        // A missing published flag counts as unpublished.
                        val published = child.child("published").getValue(Boolean::class.java) ?: false
                        if (!published) return@mapNotNullTo null

                        val videoCol = child.child("collectionKey").getValue(String::class.java) ?: ""
                        // Videos without a collectionKey become "", so they are dropped whenever a
                        // non-empty filter is given.
                        if (collectionKey != null && videoCol != collectionKey) return@mapNotNullTo null

                        // The node key becomes the guid, which also addresses the video's
                        // engagements entry.
                        val guid = child.key ?: ""
                        val title = child.child("title").getValue(String::class.java) ?: "Untitled"
                        val videoUrl = child.child("videoUrl").getValue(String::class.java) ?: ""
                        if (videoUrl.isBlank()) return@mapNotNullTo null

                        val thumbUrl = child.child("thumbnailUrl").getValue(String::class.java) ?: ""
                        // Duration may be stored either as a number or as a numeric string
                        val duration = when (val durationVal = child.child("duration").value) {
                            is Number -> durationVal.toLong()
                            is String -> durationVal.toLongOrNull() ?: 0L
                            else -> 0L
                        }
                        val createdAt = child.child("createdAt").getValue(String::class.java) ?: ""

                        // views starts at 0 and is filled in by the count reads. The thumbnail
                        // comes through customThumbnailUrl, while thumbnailFileName stays empty.
                        VideoModel(
                            guid = guid,
                            title = title,
                            length = duration,
                            status = 4,
                            views = 0L,
                            dateUploaded = createdAt,
                            thumbnailFileName = "",
                            libraryKey = libraryKey,
                            videoUrl = videoUrl,
                            customThumbnailUrl = thumbUrl,
                            collectionKey = videoCol
                        )
                    } catch (e: Exception) {
                        // A parse error drops only this child; the rest of the list is still
                        // built.
                        Log.e("CustomRepo", "Error parsing video ${child.key}: ${e.message}")
                        null
                    }
                }

                // Without this early resume, an empty list would start no count reads, and the
                // continuation would never resume.
                if (videos.isEmpty()) {
                    cont.resume(emptyList())
                    return
                }

                // Start async view count fetching
                val totalVideos = videos.size
                // Shared by every count callback. Each single-value listener fires once, so the
                // counter reaches totalVideos exactly once and resumes the continuation a single
                // time.
                var completedVideos = 0

                // Count replies may arrive in any order; the captured index puts each count back
                // in its own slot.
                videos.forEachIndexed { index, video ->
                    engagementsDb.getReference("engagements/${video.guid}/viewsCount")
                        .addListenerForSingleValueEvent(object : ValueEventListener {
                            override fun onDataChange(vSnap: DataSnapshot) {
                                // A missing count node means 0 views.
                                val actualViews = vSnap.getValue(Long::class.java) ?: 0L
                                videos[index] = video.copy(views = actualViews)
                                
                                completedVideos++
                                if (completedVideos == totalVideos) {
                                    if (videos.size > 1) {
                                        // This compares createdAt as strings, so "9" sorts before
                                        // "10" descending. It gives newest-first only when the
                                        // strings sort chronologically.
                                        videos.sortByDescending { it.dateUploaded }
                                    }
                                    Log.d("CustomRepo", "Videos with views sorted for lib=$libraryKey col=$collectionKey : ${videos.size}")
                                    cont.resume(videos)
                                }
                            }
                            override fun onCancelled(error: DatabaseError) {
                                // A failed count read still counts toward the total, so the
                                // continuation resumes; that video keeps 0 views.
                                completedVideos++
                                if (completedVideos == totalVideos) {
                                    if (videos.size > 1) {
                                        videos.sortByDescending { it.dateUploaded }
                                    }
                                    Log.d("CustomRepo", "Videos with views sorted for lib=$libraryKey col=$collectionKey : ${videos.size}")
                                    cont.resume(videos)
                                }
                            }
                        })
                }
            }
            // A failed outer read returns an empty list, and no count reads start.
            override fun onCancelled(error: DatabaseError) = cont.resume(emptyList())
        })
    }

    /**
     * Calls getVideos with no collection filter.
     */
    suspend fun getVideosForLibrary(libraryKey: String): List<VideoModel> = getVideos(libraryKey)
}
