/*
 * Lays out the expanded section of an admin user card as a column: spacing and a divider, a row of
 * two equal-width buttons, then the user's creation date. The buttons run the no-argument
 * callbacks given at construction, so the caller has already bound them to this card's user. The
 * date line comes from formatDate applied to user.createdAt.
 */
package com.dorvaro.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorvaro.model.AdminUser
import com.dorvaro.ui.components.OneUIDefaults

// Expanded part of a user card: action buttons and the creation date.
internal class UserCardAnimatedContent(
    private val user: AdminUser,
    private val onEditPassword: () -> Unit,
    private val onDeleteUser: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Column {
            Spacer(Modifier.height(16.dp))
            HorizontalDivider()
            Spacer(Modifier.height(12.dp))
            // Weight 1 on each button splits what is left after the 8dp gap into equal halves; for
            // a 300dp row each button gets 146dp.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // It shares the button shape with its neighbour.
                FilledTonalButton(
                    onClick = onEditPassword,
                    modifier = Modifier.weight(1.0f),
                    shape = OneUIDefaults.ButtonShape,
                    content = { Text("Password") },
                )
                Spacer(Modifier.width(8.dp))
                // The error container colors set this button apart from the tonal one beside it.
                Button(
                    onClick = onDeleteUser,
                    modifier = Modifier.weight(1.0f),
                    shape = OneUIDefaults.ButtonShape,
                    colors =
                        ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.onErrorContainer,
                        ),
                    content = { Text("Delete") },
                )
            }
            Spacer(Modifier.height(8.dp))
            // The text is the fixed prefix joined with whatever formatDate returns for createdAt.
            Text(
                text = "Created: " + formatDate(user.createdAt),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
