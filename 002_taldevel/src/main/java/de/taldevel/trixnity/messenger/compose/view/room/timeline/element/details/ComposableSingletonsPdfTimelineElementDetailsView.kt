/*
 * Holds reusable composable lambdas for a paged viewer: a themed circular loading indicator and
 * back and forward arrow icons for page navigation.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.details

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator

/**
 * ColumnScope is the receiver so this can be passed wherever column content is expected, and its
 * style comes from the theme's component settings.
 */
internal val pdfLoadingIndicator: @Composable ColumnScope.() -> Unit = {
    ThemedProgressIndicator(style = MaterialTheme.components.circularProgressIndicator)
}

/**
 * AutoMirrored icons flip in right-to-left layouts, so the arrows keep pointing toward the
 * previous and next page.
 */
internal val previousPageIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "To previous page")
}

internal val nextPageIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "To next page")
}
