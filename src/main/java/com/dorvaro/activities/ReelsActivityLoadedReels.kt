/*
 * Rebuilds the reel feed from a loaded list: filtered reels go to baseReels, a shuffled and
 * possibly ad-injected copy goes to reelsList and the adapter, then the pager is positioned and
 * playback starts. The empty-state view follows baseReels, not reelsList.
 */
package com.dorvaro.activities

import android.view.View
import com.dorvaro.model.ReelModel

/**
 * Applies the loaded reel list: filters, shuffles, ads-injects, goes to
 * specific reel if requested, updates UI state and starts playback after
 * a short delay.
 */
internal suspend fun ReelsActivity.applyLoadedReels(rawList: List<ReelModel>, specificReelId: String?) {
    val filteredList = filterReadyVideos(rawList)

    baseReels.clear()
    baseReels.addAll(filteredList)

    reelsList.clear()
    if (baseReels.isNotEmpty()) {
        val shuffledInput = baseReels.shuffled().toMutableList()
        val finalItems = if (shouldShowAds()) injectAds(shuffledInput) else shuffledInput
        reelsList.addAll(finalItems)

        var resultIndex = 0
        specificReelId?.let { targetId ->
            val foundIndex = reelsList.indexOfFirst { it.id == targetId }
            // A missing or unknown id leaves position 0, the first shuffled item.
            if (foundIndex != -1) resultIndex = foundIndex
        }

        reelAdapter.submitList(reelsList.toList()) {
            binding.viewPagerReels.setCurrentItem(resultIndex, false)
            // Playback starts 500 ms after the list is committed, and only if the activity is
            // still alive.
            binding.viewPagerReels.postDelayed({
                if (!isFinishing && !isDestroyed) {
                    managePlayback(binding.viewPagerReels.currentItem)
                }
            }, 500)
        }
    } else {
        reelAdapter.submitList(emptyList())
    }

    binding.progressBar.visibility = View.GONE
    binding.layoutEmpty.visibility = if (baseReels.isEmpty()) View.VISIBLE else View.GONE
}
