package com.dorvaro.ui.screens

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.URLUtil
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.dorvaro.ui.components.OneUIDefaults
import com.dorvaro.ui.components.oneUITextFieldColors
import kotlinx.coroutines.launch

/**
 * In-app web browser. Downloads the page offers and magnet links it opens are handed to the server,
 * then [onDownloadClick] shows them (with the new torrent's id for a magnet link).
 */
@Composable
fun BrowserScreen(onDownloadClick: (String?) -> Unit) {
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    val currentUrl = remember { mutableStateOf(BrowserState.lastVisitedUrl) }
    val displayUrl = remember { mutableStateOf(BrowserState.lastVisitedUrl ?: "") }
    val urlInput = remember { mutableStateOf("") }
    val isEditing = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val canGoBack = remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    val pendingDownload = remember { mutableStateOf<DownloadInfo?>(null) }
    val showDownloadDialog = remember { mutableStateOf(false) }
    val isDownloading = remember { mutableStateOf(false) }
    val downloadError = remember { mutableStateOf<String?>(null) }
    val pendingMagnet = remember { mutableStateOf<String?>(null) }
    val showMagnetDialog = remember { mutableStateOf(false) }
    val isAddingMagnet = remember { mutableStateOf(false) }
    val magnetError = remember { mutableStateOf<String?>(null) }
    val webView = remember { mutableStateOf<WebView?>(null) }

    LaunchedEffect(interactionSource) { InteractionEffect(interactionSource, isEditing, urlInput).run() }
    BackHandler(enabled = canGoBack.value) { webView.value?.goBack() }
    DisposableEffect(Unit) {
        onDispose {
            BrowserState.lastVisitedUrl = currentUrl.value
            BrowserState.webViewState = webView.value?.let { view -> Bundle().also { view.saveState(it) } }
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        OutlinedTextField(
            value = urlInput.value,
            onValueChange = { urlInput.value = it },
            placeholder = { UrlText(isEditing, displayUrl).Content() },
            leadingIcon = { UrlBarLeadingIcon(focusManager, isEditing, urlInput, isLoading).Content() },
            trailingIcon = {
                IconButton(onClick = { webView.value?.apply { if (isLoading.value) stopLoading() else reload() } }) {
                    ReloadStopIcon(isLoading).Content()
                }
            },
            singleLine = true,
            interactionSource = interactionSource,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
            keyboardActions = KeyboardActions(onGo = {
                val input = urlInput.value.trim()
                if (input.startsWith("magnet:")) {
                    // loadUrl does not pass through shouldOverrideUrlLoading: a typed magnet link
                    // opens the same dialog as a page's.
                    pendingMagnet.value = input
                    magnetError.value = null
                    showMagnetDialog.value = true
                } else if (input.isNotEmpty()) {
                    // Anything that is not a URL is searched for.
                    webView.value?.loadUrl(
                        if (URLUtil.isNetworkUrl(input)) input
                        else if (!input.contains(' ') && input.contains('.')) "https://$input"
                        else "https://www.google.com/search?q=" + java.net.URLEncoder.encode(input, "UTF-8")
                    )
                }
                isEditing.value = false
                urlInput.value = ""
                focusManager.clearFocus()
            }),
            shape = OneUIDefaults.ButtonShape,
            colors = oneUITextFieldColors(),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp)
        )
        AndroidView(
            modifier = Modifier.fillMaxWidth().weight(1f),
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                            val url = request.url.toString()
                            if (!url.startsWith("magnet:")) return false
                            pendingMagnet.value = url
                            magnetError.value = null
                            showMagnetDialog.value = true
                            return true
                        }

                        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                            isLoading.value = true
                            currentUrl.value = url
                            displayUrl.value = url
                        }

                        override fun onPageFinished(view: WebView, url: String) {
                            isLoading.value = false
                            canGoBack.value = view.canGoBack()
                        }
                    }
                    setDownloadListener { url, _, contentDisposition, mimeType, contentLength ->
                        pendingDownload.value =
                            DownloadInfo(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength)
                        downloadError.value = null
                        showDownloadDialog.value = true
                    }
                    val saved = BrowserState.webViewState
                    if (saved != null) restoreState(saved) else currentUrl.value?.let { loadUrl(it) }
                    webView.value = this
                }
            }
        )
    }

    val download = pendingDownload.value
    if (showDownloadDialog.value && download != null) {
        AlertDialog(
            onDismissRequest = { showDownloadDialog.value = false },
            title = { Text("Download file") },
            text = {
                Column {
                    Text(download.filename)
                    if (download.contentLength > 0) Text(formatSize(download.contentLength))
                    if (downloadError.value != null) DownloadErrorText(downloadError)()
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            downloadPending(onDownloadClick, isDownloading, downloadError, pendingDownload, showDownloadDialog)
                        }
                    },
                    enabled = !isDownloading.value
                ) { DownloadButtonContent(isDownloading)(this) }
            },
            dismissButton = { TextButton(onClick = { showDownloadDialog.value = false }) { Text("Cancel") } }
        )
    }

    val magnet = pendingMagnet.value
    if (showMagnetDialog.value && magnet != null) {
        AlertDialog(
            onDismissRequest = { showMagnetDialog.value = false },
            title = { Text("Add torrent") },
            text = {
                Column {
                    Text(magnet, maxLines = 3)
                    magnetError.value?.let { MagnetErrorText(it)() }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        scope.launch {
                            addMagnet(onDownloadClick, isAddingMagnet, magnetError, pendingMagnet, currentUrl, showMagnetDialog)
                        }
                    },
                    enabled = !isAddingMagnet.value
                ) { Text("Add") }
            },
            dismissButton = { TextButton(onClick = { showMagnetDialog.value = false }) { Text("Cancel") } }
        )
    }
}
