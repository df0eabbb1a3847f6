/*
 * Wraps an in-memory byte array as an OkHttp request body that writes it to the sink in 4 KB
 * chunks and reports the percentage written after each chunk.
 */
package com.dorvaro.utils

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class ProgressRequestBody(
    private val contentType: MediaType?,
    private val content    : ByteArray,
    private val onProgress : (Int) -> Unit   // 0-100
) : RequestBody() {

    override fun contentType()   = contentType
    override fun contentLength() = content.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        val total    = contentLength()
        var uploaded = 0L
        val bufSize  = 4096   // write 4 KB at a time

        var offset = 0
        while (offset < content.size) {
            val len = if (offset + bufSize > content.size) content.size - offset else bufSize
            sink.write(content, offset, len)
            offset   += len
            uploaded += len
            // The integer percent truncates, e.g. 10000 bytes report 40, 81, then 100; empty
            // content never enters the loop, so onProgress is not called.
            onProgress(((uploaded.toDouble() / total) * 100).toInt())
        }
    }
}
