/*
 * Builds the admin screen: tabs listing users, download and torrent jobs, and activity records,
 * plus dialogs to create users, change a password, delete a user and view one user's activity. All
 * requests go through adminCall, which shares one loading flag and one error message across the
 * screen and returns a body only on success. Tab changes reload through a LaunchedEffect keyed on
 * the tab, while the refresh button and the create and delete dialogs reload on demand. Each
 * dialog opens when its state holds a value and closes when that state is cleared.
 */
package com.dorvaro.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorvaro.model.AdminCreateUserRequest
import com.dorvaro.model.AdminDeleteUserRequest
import com.dorvaro.model.AdminDownloadItem
import com.dorvaro.model.AdminTorrentItem
import com.dorvaro.model.AdminUpdatePasswordRequest
import com.dorvaro.model.AdminUser
import com.dorvaro.model.UserActivity
import com.dorvaro.network.ApiClient
import com.dorvaro.ui.components.OneUIDefaults
import com.dorvaro.ui.components.oneUICardColors
import com.dorvaro.ui.components.oneUITextFieldColors
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.launch
import retrofit2.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdminScreen(onLogout: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The selected tab drives the tab row, the floating button and the list body, and it is the
    // key that restarts loading.
    val selectedTab = remember { mutableStateOf(AdminTab.USERS) }
    // Each list keeps its last loaded contents. A failed reload leaves it unchanged, since
    // adminCall returns null and the assignment is skipped.
    val users = remember { mutableStateOf<List<AdminUser>>(emptyList()) }
    val downloads = remember { mutableStateOf<List<AdminDownloadItem>>(emptyList()) }
    val torrents = remember { mutableStateOf<List<AdminTorrentItem>>(emptyList()) }
    val activities = remember { mutableStateOf<List<UserActivity>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val showCreate = remember { mutableStateOf(false) }
    // A non-null user in these three states shows the delete, password or activity dialog, and
    // setting it back to null closes that dialog.
    val userToDelete = remember { mutableStateOf<AdminUser?>(null) }
    val userToEditPassword = remember { mutableStateOf<AdminUser?>(null) }
    val activityUser = remember { mutableStateOf<AdminUser?>(null) }

    // Loads only the data of the given tab. DOWNLOADS makes two requests one after the other, so
    // the torrent list is still requested when the download request fails.
    suspend fun load(tab: AdminTab) {
        val service = ApiClient.service
        when (tab) {
            AdminTab.USERS -> adminCall(isLoading, error) { service.getUsers() }?.let { users.value = it.users }
            AdminTab.DOWNLOADS -> {
                adminCall(isLoading, error) { service.getAdminDownloads() }?.let { downloads.value = it.downloads }
                adminCall(isLoading, error) { service.getAdminTorrents() }?.let { torrents.value = it.torrents }
            }
            AdminTab.ACTIVITIES -> adminCall(isLoading, error) { service.getAllActivities() }?.let { activities.value = it.activities }
        }
    }
    // Keyed on the tab, so the first composition loads users and each tab change cancels any load
    // still running before starting the new tab's.
    LaunchedEffect(selectedTab.value) { load(selectedTab.value) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Admin") },
                actions = {
                    IconButton(onClick = { scope.launch { load(selectedTab.value) } }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh")
                    }
                    IconButton(onClick = {
                        clearSavedCredentials(context)
                        ApiClient.setAuthToken(null)
                        onLogout()
                    }) {
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout")
                    }
                }
            )
        },
        floatingActionButton = {
            if (selectedTab.value == AdminTab.USERS) {
                FloatingActionButton(onClick = { showCreate.value = true }) {
                    Icon(Icons.Default.Add, contentDescription = "Add user")
                }
            }
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The index passed to the row is the enum ordinal, which matches because the tabs are
            // emitted in AdminTab.entries order.
            TabRow(selectedTabIndex = selectedTab.value.ordinal) {
                AdminTab.entries.forEach { tab ->
                    Tab(
                        selected = tab == selectedTab.value,
                        onClick = { selectedTab.value = tab },
                        text = { Text(tab.title) },
                        icon = tab.icon
                    )
                }
            }
            // One flag serves every request, so any call in progress, including one from a dialog,
            // shows this bar.
            if (isLoading.value) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The message stays until the next call starts, because adminCall clears it first.
            error.value?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
            LazyColumn(Modifier.fillMaxSize()) {
                when (selectedTab.value) {
                    AdminTab.USERS -> {
                        // Read once, so the count and every item lambda see the same list instance
                        // even if users is replaced meanwhile.
                        val list = users.value
                        items(
                            count = list.size,
                            key = UsersItemsKey({ (it as AdminUser).id }, list),
                            contentType = UsersItemsContentType(UsersItemsNullContentType, list)
                        ) { index ->
                            UserCardItem(
                                index, list,
                                onEditPassword = { userToEditPassword.value = it },
                                onDeleteUser = { userToDelete.value = it },
                                onViewActivity = { activityUser.value = it }
                            )
                        }
                    }
                    AdminTab.DOWNLOADS -> {
                        // Keys get a prefix because downloads and torrents share one LazyColumn,
                        // where keys must be unique; a download and a torrent with id 5 become d5
                        // and t5.
                        items(downloads.value, key = { "d" + it.id }) {
                            // A download without a filename is titled by its url.
                            AdminRow(it.filename ?: it.url, "${it.username} · ${it.status}", it.createdAt)
                        }
                        items(torrents.value, key = { "t" + it.id }) {
                            // A torrent without a name is titled by its magnet link.
                            AdminRow(it.name ?: it.magnetLink, "${it.username} · ${it.status}", it.createdAt)
                        }
                    }
                    AdminTab.ACTIVITIES -> activityRows(activities.value)
                }
            }
        }
    }

    // The field states are remembered inside this branch, so they are forgotten when the dialog
    // closes and a reopened dialog starts empty.
    if (showCreate.value) {
        val username = remember { mutableStateOf("") }
        val password = remember { mutableStateOf("") }
        val rootFolder = remember { mutableStateOf("") }
        AdminDialog(
            title = "New user",
            confirmLabel = "Create",
            onConfirm = {
                scope.launch {
                    val request = AdminCreateUserRequest(username.value, password.value, rootFolder.value)
                    // On success the dialog closes and the users tab reloads. On failure it stays
                    // open with the entered values, and the message shows under the tabs.
                    if (adminCall(isLoading, error) { ApiClient.service.createUser(request) } != null) {
                        showCreate.value = false
                        load(AdminTab.USERS)
                    }
                }
            },
            onDismiss = { showCreate.value = false }
        ) {
            AdminTextField(username, "Username")
            AdminTextField(password, "Password")
            AdminTextField(rootFolder, "Root folder")
        }
    }

    // remember(user) gives a fresh empty field for each user whose password is edited.
    userToEditPassword.value?.let { user ->
        val newPasswordForEdit = remember(user) { mutableStateOf("") }
        AdminDialog(
            title = "Change password of ${user.username}",
            confirmLabel = "Save",
            onConfirm = {
                scope.launch {
                    val request = AdminUpdatePasswordRequest(user.id, newPasswordForEdit.value)
                    // Success only closes the dialog; the user list is not reloaded.
                    if (adminCall(isLoading, error) { ApiClient.service.updateUserPassword(request) } != null) {
                        userToEditPassword.value = null
                    }
                }
            },
            onDismiss = { userToEditPassword.value = null }
        ) {
            AdminTextField(newPasswordForEdit, "New password")
        }
    }

    userToDelete.value?.let { user ->
        AdminDialog(
            title = "Delete ${user.username}?",
            confirmLabel = "Confirm",
            onConfirm = {
                scope.launch {
                    // The dialog stays open until the delete succeeds, then the list is reloaded
                    // so the removed user disappears.
                    if (adminCall(isLoading, error) { ApiClient.service.deleteUser(AdminDeleteUserRequest(user.id)) } != null) {
                        userToDelete.value = null
                        load(AdminTab.USERS)
                    }
                }
            },
            onDismiss = { userToDelete.value = null }
        ) {
            Text("The account of ${user.username} will be removed.")
        }
    }

    // The activity list is keyed on the user, so opening another user's activity starts empty and
    // the LaunchedEffect below fetches for that user.
    activityUser.value?.let { user ->
        val userActivities = remember(user) { mutableStateOf<List<UserActivity>>(emptyList()) }
        LaunchedEffect(user) {
            // This fetch also uses the shared flag and message, so a failure shows under the tabs
            // rather than in the dialog, which then stays empty.
            adminCall(isLoading, error) { ApiClient.service.getUserActivities(user.id) }?.let { userActivities.value = it.activities }
        }
        AlertDialog(
            onDismissRequest = { activityUser.value = null },
            title = { Text("Activity of ${user.username}") },
            text = { LazyColumn { activityRows(userActivities.value) } },
            confirmButton = { TextButton(onClick = { activityUser.value = null }) { Text("Close") } }
        )
    }
}

/**
 * Runs one admin request with the shared loading flag; returns the body of a successful answer,
 * or null after putting the failure into error.
 */
private suspend fun <T> adminCall(
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    call: suspend () -> Response<T>
): T? {
    // Loading is set and the previous message cleared before the request, so error only ever
    // reflects the latest call.
    isLoading.value = true
    error.value = null
    try {
        val response = call()
        // A body is returned only with a success code. A success without a body, such as 204,
        // falls through to the failure message.
        response.body()?.takeIf { response.isSuccessful }?.let { return it }
        error.value = "Request failed (${response.code()})"
    } catch (e: Exception) {
        // Any thrown exception, from the network or from parsing, becomes a message instead of
        // propagating to the caller's coroutine.
        error.value = "Connection failed: ${e.message}"
    } finally {
        // Reset in finally so the bar hides after success, failure and exceptions alike.
        isLoading.value = false
    }
    return null
}

/**
 * Shared by the activities tab and the per-user activity dialog. Keys are activity ids, and a
 * missing IP address leaves the subtitle with only the date.
 */
private fun LazyListScope.activityRows(list: List<UserActivity>) {
    items(list, key = { it.id }) {
        AdminRow("${it.username} · ${it.activityType}", it.ipAddress.orEmpty(), it.createdAt)
    }
}

@Composable
private fun AdminRow(title: String, subtitle: String, date: String) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        // Subtitle and date are joined with two spaces, so with an empty subtitle the line starts
        // with those spaces.
        Text("$subtitle  ${formatDate(date)}", style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun AdminTextField(state: MutableState<String>, label: String) {
    OutlinedTextField(
        value = state.value, onValueChange = { state.value = it },
        label = { Text(label) }, singleLine = true, colors = oneUITextFieldColors(),
        // The content width of the narrowest AlertDialog (280dp less 2 x 24dp padding): a wider
        // field makes the dialog window resize itself without end.
        modifier = Modifier.width(232.dp)
    )
}

/**
 * Confirm does not close the dialog by itself; callers clear their own state when the action
 * succeeds. Cancel and tapping outside both call onDismiss.
 */
@Composable
private fun AdminDialog(
    title: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { content() } },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}

/** A user's card: tapping it shows the password and delete buttons, the icon opens the activity. */
@Composable
internal fun UserCard(
    user: AdminUser,
    onEditPassword: () -> Unit,
    onDeleteUser: () -> Unit,
    onViewActivity: () -> Unit
) {
    // Each card keeps its own expanded flag, starting collapsed.
    val expanded = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
            .clickable { expanded.value = !expanded.value },
        shape = OneUIDefaults.CardShape,
        colors = oneUICardColors()
    ) {
        Column(Modifier.padding(OneUIDefaults.CardPadding)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(user.username, style = MaterialTheme.typography.titleMedium)
                    // An empty role or folder is dropped before joining, so a single present value
                    // shows without a stray separator; role admin with no folder gives just admin.
                    Text(listOf(user.role, user.rootFolderPath).filter { it.isNotEmpty() }.joinToString(" · "), style = MaterialTheme.typography.bodySmall)
                }
                IconButton(onClick = onViewActivity) {
                    Icon(Icons.Default.Timeline, contentDescription = "Activity of ${user.username}")
                }
            }
            AnimatedVisibility(expanded.value) {
                UserCardAnimatedContent(user, onEditPassword, onDeleteUser)(this)
            }
        }
    }
}

/** An ISO-8601 time from the server in local time, or the text as it came when it is not one. */
internal fun formatDate(iso: String): String {
    // A value with an offset or Z is moved to the device zone, and one without an offset is taken
    // as local time already. Anything that neither parser accepts is returned unchanged.
    val time = runCatching { OffsetDateTime.parse(iso).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime() }
        .recoverCatching { LocalDateTime.parse(iso) }
        .getOrNull() ?: return iso
    // The month abbreviation follows the device locale, and hours use the 24-hour clock.
    return time.format(DateTimeFormatter.ofPattern("MMM d, yyyy HH:mm", Locale.getDefault()))
}
