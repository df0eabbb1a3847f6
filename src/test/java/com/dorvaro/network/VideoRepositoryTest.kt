/*
 * Tests VideoRepository against a local BunnyServer that holds library 41 with 33 videos, one of
 * them in a "Trips" collection. The single test pages through the list, searches by title, looks
 * one video up by guid, lists a collection, and expects an error when the key is wrong.
 */
package com.dorvaro.network

import com.dorvaro.stubs.BunnyServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VideoRepositoryTest {
    private val server = BunnyServer("stream-key").start().apply { addLibrary(41) }

    @After fun stop() = server.stop()

    @Test
    fun pagesSearchesAndFindsTheLibrarysVideos() = runBlocking {
        // Set before the repository makes any call, so that its requests reach the local server.
        RetrofitClient.baseUrl = server.url
        val trips = server.addCollection(41, "Trips")
        (1..32).forEach { server.addVideo(41, "Clip $it", "2024-01-%02dT10:00:00".format(it % 28 + 1)) }
        val beach = server.addVideo(41, "Sunset Beach", "2024-03-01T10:00:00", collectionId = trips)
        val repo = VideoRepository(41, "stream-key")

        val first = (repo.getVideos(1, "") as Result.Success).data
        assertEquals(33, first.totalItems)
        // Page one holds 30 and page two the remaining 3 (33 - 30). The beach video is dated
        // March, so it is expected first, ahead of every January clip.
        assertEquals(30, first.items.size)
        assertEquals("Sunset Beach", first.items[0].title)
        assertEquals(3, (repo.getVideos(2, "") as Result.Success).data.items.size)
        assertEquals(listOf(beach), (repo.getVideos(1, "sunset") as Result.Success).data.items.map { it.guid })
        assertEquals("Sunset Beach", (repo.getVideos(guid = beach) as Result.Success).data.items.single().title)
        assertEquals(listOf(beach), (repo.getVideosByCollection(trips) as Result.Success).data.items.map { it.guid })
        // Same library, but with a key the server, started with "stream-key", does not accept; the
        // call must come back as Result.Error and not throw.
        assertTrue(VideoRepository(41, "wrong").getVideos(1, "") is Result.Error)
    }
}
