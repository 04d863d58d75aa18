/*
 * Bundles everything the aboutlibraries Compose list needs to draw the app's libraries (colors,
 * text styles, padding, dimensions and shapes) together with a Material Typography into one
 * immutable style value that can be passed around as a whole.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import com.mikepenz.aboutlibraries.ui.compose.LibraryColors
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import com.mikepenz.aboutlibraries.ui.compose.LibraryDimensions
import com.mikepenz.aboutlibraries.ui.compose.LibraryPadding
import com.mikepenz.aboutlibraries.ui.compose.LibraryShapes
import com.mikepenz.aboutlibraries.ui.compose.LibraryTextStyles
import com.mikepenz.aboutlibraries.ui.compose.m3.libraryColors

/** How the list of the app's libraries and their licenses looks. */
@Immutable
data class LibraryStyle(
    val colors: LibraryColors,
    val textStyles: LibraryTextStyles,
    val padding: LibraryPadding,
    val dimensions: LibraryDimensions,
    val shapes: LibraryShapes,
    val typography: Typography,
) {
    /**
     * Any argument can be overridden, and the others fall back to LibraryDefaults. Typography
     * falls back to the surrounding MaterialTheme.
     */
    companion object {
        @Composable
        fun default(
            colors: LibraryColors = LibraryDefaults.libraryColors(),
            textStyles: LibraryTextStyles = LibraryDefaults.libraryTextStyles(),
            padding: LibraryPadding = LibraryDefaults.libraryPadding(),
            dimensions: LibraryDimensions = LibraryDefaults.libraryDimensions(),
            shapes: LibraryShapes = LibraryDefaults.libraryShapes(),
            typography: Typography = MaterialTheme.typography,
        ): LibraryStyle = LibraryStyle(colors, textStyles, padding, dimensions, shapes, typography)
    }
}
