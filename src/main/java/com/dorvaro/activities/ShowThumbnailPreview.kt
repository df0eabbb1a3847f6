/*
 * Hides the cover loader, stores the thumbnail on the activity and shows a preview: the bitmap
 * when one was generated, otherwise the image Glide loads from the URI.
 */
package com.dorvaro.activities

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide

fun showThumbnailPreview(activity: UploadReelActivity, thumb: Bitmap?, uri: Uri) {
    activity.binding.loaderGettingCover.root.visibility = View.GONE
    activity.generatedThumbnail = thumb
    if (activity.generatedThumbnail != null) {
        activity.binding.ivPreview.setImageBitmap(activity.generatedThumbnail)
    } else {
        Glide.with(activity).load(uri).into(activity.binding.ivPreview)
    }
}
