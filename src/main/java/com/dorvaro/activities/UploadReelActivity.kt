/*
 * Lets the user pick a video, takes a cover frame from it and posts it as a reel. The cover JPEG
 * goes to a storage zone, a stream video entry is created and the video bytes are uploaded to it,
 * then a ReelModel with the HLS playlist and cover URLs is written under "reels" in Firebase
 * Realtime Database. The picker result sets selectedVideoUri and starts cover extraction on the IO
 * dispatcher, which delivers its Bitmap into generatedThumbnail on the main thread; startUpload
 * later reads both. The upload steps run in a fixed order, and the first exception stops the chain
 * and re-enables posting through showError. On creation, a one-shot read of "settings" can close
 * the screen when uploads are switched off or the user is not whitelisted.
 */
package com.dorvaro.activities

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dorvaro.databinding.ActivityUploadReelBinding
import com.dorvaro.model.ReelModel
import com.dorvaro.network.RetrofitClient
import com.dorvaro.network.StorageRetrofitClient
import com.dorvaro.utils.PreferencesManager
import com.dorvaro.utils.ProgressRequestBody
import java.io.ByteArrayOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class UploadReelActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityUploadReelBinding
    private lateinit var prefs: PreferencesManager

    /**
     * Null until the picker returns RESULT_OK with data; startUpload refuses to start while it is
     * null.
     */
    private var selectedVideoUri: Uri? = null
    /**
     * Written only on the main thread. It is null while extraction runs or after extraction fails,
     * and in either case uploadHybridReel throws "Thumb capture failed".
     */
    internal var generatedThumbnail: Bitmap? = null
    private val STORAGE_ZONE_NAME = "storage-zone"
    private val STORAGE_ACCESS_KEY = "YOUR_STORAGE_ACCESS_KEY"
    private val STORAGE_CDN_URL = "https://storage-cdn.example"
    private val STREAM_LIBRARY_ID = 0L
    private val STREAM_ACCESS_KEY = "YOUR_STREAM_ACCESS_KEY"
    private val STREAM_PULL_ZONE = "stream-pull.example"

    /**
     * Registered as a property initializer, so registration happens before the activity is
     * STARTED, as the Activity Result API requires. A cancelled pick leaves the previous selection
     * and preview untouched.
     */
    private val videoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // The returned Intent can carry no URI even on RESULT_OK; showVideoPreview then does
            // nothing.
            selectedVideoUri = result.data?.data
            showVideoPreview()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUploadReelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        prefs = PreferencesManager.getInstance(this)
        // Runs after prefs is assigned, because getUserId reads prefs.
        checkUploadPermissions()
        binding.toolbar.setNavigationOnClickListener { finish() }

        binding.layoutPlaceholder.setOnClickListener { openVideoPicker() }
        binding.ivPreview.setOnClickListener { openVideoPicker() }
        binding.btnPost.setOnClickListener { startUpload() }
    }

    private fun openVideoPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply { type = "video/*" }
        videoPickerLauncher.launch(intent)
    }

    private fun showVideoPreview() {
        selectedVideoUri?.let { uri ->
            binding.layoutPlaceholder.visibility = View.GONE
            binding.ivPreview.visibility = View.VISIBLE
            binding.loaderGettingCover.root.visibility = View.VISIBLE
            // The previous video's cover is dropped, so a post before the new one is ready fails
            // instead of sending the wrong cover.
            generatedThumbnail = null

            // Frame extraction is kept off the main thread; the result and all view changes are
            // applied back on Main.
            lifecycleScope.launch(Dispatchers.IO) {
                val thumb = getThumbnailFromVideo(uri)
                withContext(Dispatchers.Main) {
                    generatedThumbnail = thumb
                    binding.loaderGettingCover.root.visibility = View.GONE
                    if (thumb != null) {
                        binding.ivPreview.setImageBitmap(thumb)
                    } else {
                        // When no frame could be taken, the URI is shown directly, but
                        // generatedThumbnail stays null, so posting this video fails on the cover
                        // step.
                        binding.ivPreview.setImageURI(uri)
                    }
                }
            }
        }
    }

    // Grabs the frame nearest to the 1 second mark as the cover image
    private fun getThumbnailFromVideo(uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(this, uri)
            // getFrameAtTime takes microseconds, so 1000000L is one second; OPTION_CLOSEST_SYNC
            // returns the nearest sync frame, which need not be exactly at that time.
            retriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        } catch (e: Exception) {
            // Any failure to open or decode the source becomes null instead of an exception.
            null
        } finally {
            retriever.release()
        }
    }

    private fun startUpload() {
        val uri = selectedVideoUri ?: run {
            Toast.makeText(this, "Please select a video", Toast.LENGTH_SHORT).show()
            return
        }

        val caption = binding.etCaption.text.toString()
        val tags = binding.etTags.text.toString()
        // Tags go on a new line only when non-blank. For example, caption "sunset" with tags
        // "#beach" gives "sunset\n#beach".
        val finalCaption = if (tags.isNotBlank()) "$caption\n$tags" else caption

        binding.layoutProgress.visibility = View.VISIBLE
        // Only showError re-enables the button; on success the dialog finishes the activity
        // instead.
        binding.btnPost.isEnabled = false
        binding.tvProgressStatus.text = "Initializing..."

        lifecycleScope.launch {
            val userId = getUserId()
            // Short random ID taaki length maintain ho
            val userIdPrefix = userId.replace("-", "").take(10)
            val shortUniqueId = UUID.randomUUID().toString().take(6)
            val rawId = "user_${userIdPrefix}_${shortUniqueId}"
            
            uploadHybridReel(rawId, uri, finalCaption)
        }
    }

    /**
     * The whole body runs on IO inside one try, so a failed step skips every later one. An already
     * uploaded cover stays in storage when a later step fails.
     */
    private suspend fun uploadHybridReel(
        rawId: String,
        uri: Uri,
        caption: String
    ) = withContext(Dispatchers.IO) {
        try {
            val userId = getUserId()

            // The cover is compressed in memory at JPEG quality 80.
            val thumbBytes = generatedThumbnail?.let {
                ByteArrayOutputStream().apply {
                    it.compress(Bitmap.CompressFormat.JPEG, 80, this)
                }.toByteArray()
            } ?: throw Exception("Thumb capture failed")

            // Reads the whole video into a byte array; a null stream is reported as "File read
            // failed".
            val videoBytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw Exception("File read failed")

            withContext(Dispatchers.Main) { binding.tvProgressStatus.text = "Uploading cover..." }

            // Thumb upload with rawId keys
            val thumbName = "thumb_${rawId}.jpg"
            // The stored path "thumbs/thumb_<rawId>.jpg" must match the CDN URL built below, so
            // change both together.
            val thumbRes = StorageRetrofitClient.instance.uploadToStorage(
                STORAGE_ACCESS_KEY,
                STORAGE_ZONE_NAME,
                "thumbs/$thumbName",
                thumbBytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
            )

            if (!thumbRes.isSuccessful) throw Exception("Thumb API Error: ${thumbRes.code()}")
            val finalThumbUrl = "$STORAGE_CDN_URL/thumbs/$thumbName"
            withContext(Dispatchers.Main) { binding.tvProgressStatus.text = "Creating video..." }

            // Create Stream Video with rawId title
            val createRes = RetrofitClient.instance.createStreamVideo(STREAM_LIBRARY_ID, STREAM_ACCESS_KEY, mapOf("title" to "USER_${userId}_${rawId}"))
            // The HTTP status of the create call is not checked; a missing body or guid is what
            // counts as failure here.
            val bunnyVideoId = createRes.body()?.guid ?: throw Exception("Stream create failed")
            withContext(Dispatchers.Main) { binding.tvProgressStatus.text = "Uploading video..." }

            // The progress callback is moved to the UI thread with runOnUiThread before it touches
            // views, and its value is written to the bar unchanged.
            val requestBody = ProgressRequestBody(
                "application/octet-stream".toMediaTypeOrNull(), videoBytes
            ) { progress ->
                runOnUiThread {
                    binding.uploadProgress.isIndeterminate = false
                    binding.uploadProgress.progress = progress
                    binding.tvProgressStatus.text = "Uploading video... $progress%"
                }
            }

            val uploadRes = RetrofitClient.instance.uploadStreamVideo(STREAM_LIBRARY_ID, bunnyVideoId, STREAM_ACCESS_KEY, requestBody)
            if (!uploadRes.isSuccessful) throw Exception("Stream upload failed: ${uploadRes.code()}")

            // HLS URL generate karein
            val hlsUrl = "https://$STREAM_PULL_ZONE/$bunnyVideoId/playlist.m3u8"
            // Called while still on IO; completion listeners on Firebase Tasks added without an
            // executor run on the main thread, so the dialog and showError there are on the UI
            // thread.
            saveToFirebase(bunnyVideoId, hlsUrl, finalThumbUrl, caption)

        } catch (e: Exception) {
            // Views are touched, so this switches to Main. A null message shows as "Upload failed:
            // null".
            withContext(Dispatchers.Main) { showError("Upload failed: ${e.message}") }
        }
    }

    /**
     * fileId is stored in the model and is also the fallback key when push() gives no key.
     */
    private fun saveToFirebase(fileId: String, videoUrl: String, thumbUrl: String, caption: String) {
        val userId = getUserId()
        val db = FirebaseDatabase.getInstance("https://streamapp-db.example/").getReference("reels")
        
        // Unique Reel ID generation
        val reelId = db.push().key ?: fileId

        // Arguments are positional, so their order must match the ReelModel constructor. The
        // display name uses the last four characters of userId, and an ID shorter than four is
        // used whole.
        val reel = ReelModel(
            fileId,
            videoUrl,
            thumbUrl,
            userId,
            "User_${userId.takeLast(4)}",
            caption,
            System.currentTimeMillis()
        )

        // On success the dialog cannot be cancelled, so its button is the only path to finish().
        db.child(reelId).setValue(reel)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    AlertDialog.Builder(this)
                        .setTitle("Shared Successfully!")
                        .setMessage("Your reel has been uploaded and will be visible on your profile as soon as it's ready.")
                        .setPositiveButton("Awesome") { _, _ -> finish() }
                        .setCancelable(false)
                        .show()
                } else {
                    val errorMsg = task.exception?.message ?: "Unknown Firebase Error"
                    showError("Firebase save failed: $errorMsg")
                }
            }
    }

    @Suppress("VIRTUAL_MEMBER_HIDDEN") // Context.getUserId() is hidden API, seen only in android-all
    private fun getUserId(): String {
        // The plan types "gold" and "hema" use stored IDs; any other plan uses the Firebase Auth
        // uid, or "" when no user is signed in.
        return when (prefs.planType) {
            "gold" -> prefs.goldUserId
            "hema" -> prefs.hemaUserId
            else -> FirebaseAuth.getInstance().currentUser?.uid ?: ""
        }
    }

    /**
     * Resets the progress UI so the user can retry. selectedVideoUri and generatedThumbnail are
     * kept, so a retry reuses them.
     */
    internal fun showError(msg: String) {
        binding.layoutProgress.visibility = View.GONE
        binding.btnPost.isEnabled = true
        binding.uploadProgress.isIndeterminate = false
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }
    private fun checkUploadPermissions() {
        val userId = getUserId()
        // With no user ID the check is skipped entirely, and the screen stays usable.
        if (userId.isEmpty()) return

        val db = FirebaseDatabase.getInstance("https://streamapp-db.example/")
            .getReference("settings")

        db.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A missing admin_enabled value counts as enabled.
                val adminEnabled = snapshot.child("reels").child("admin_enabled").getValue(Boolean::class.java) ?: true
                if (!adminEnabled) {
                    showPermissionDenied()
                    return
                }

                // Whitelist membership is matched by a child key equal to userId, not by child
                // values.
                val whitelists = snapshot.child("reels").child("whitelists")
                // Agar whitelist parent khali hai (!whitelists.exists()), toh sab allowed hain.
                // Agar list mein userId hai, toh allowed hain.
                if (!whitelists.exists() || whitelists.hasChild(userId)) {
                    return
                } else {
                    showPermissionDenied()
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    internal fun showPermissionDenied() {
        // The dialog cannot be cancelled, so pressing OK, which finishes the activity, is the only
        // way out.
        AlertDialog.Builder(this)
            .setTitle("Access Restricted")
            .setMessage("You do not have permission to upload reels. Please contact admin for access.")
            .setPositiveButton("OK") { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }
}
