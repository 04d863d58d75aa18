/*
 * Renders one library entry as a Compose layout by filling the slots of LibraryScaffoldLayout with
 * the library's name, version, author and one chip per license, and it leaves the description and
 * actions slots empty. Every color, text style, padding, shape and chip height comes from the
 * LibraryStyle parameter, which defaults to MaterialTheme.components.library, so a caller can
 * restyle a single item. When a text style override in the style is null, the code falls back to a
 * typography entry or to the ambient text style.
 */
package de.taldevel.trixnity.messenger.compose.view.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.mikepenz.aboutlibraries.entity.Library
import com.mikepenz.aboutlibraries.ui.compose.layout.LibraryScaffoldLayout
import com.mikepenz.aboutlibraries.ui.compose.m3.component.LibraryChip
import com.mikepenz.aboutlibraries.ui.compose.util.author
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.LibraryStyle

@Composable
fun LibraryItem(
    library: Library,
    modifier: Modifier = Modifier,
    style: LibraryStyle = MaterialTheme.components.library,
) {
    // The name slot always shows text. The version slot renders only when artifactVersion is
    // non-null, and the author slot renders only when the author is not blank.
    LibraryScaffoldLayout(
        name = {
            Text(
                library.name,
                color = style.colors.libraryContentColor,
                style = style.textStyles.nameTextStyle ?: style.typography.titleLarge,
                overflow = style.textStyles.nameOverflow,
                maxLines = style.textStyles.nameMaxLines,
            )
        },
        version = {
            if (library.artifactVersion != null) {
                // The null check above does not smart-cast this library property, so the
                // empty-string fallback is there only to satisfy the String type.
                Text(
                    library.artifactVersion ?: "",
                    modifier = Modifier.padding(style.padding.versionPadding.contentPadding),
                    color = style.colors.libraryContentColor,
                    textAlign = TextAlign.Center,
                    overflow = style.textStyles.defaultOverflow,
                    maxLines = style.textStyles.versionMaxLines,
                    style = style.textStyles.versionTextStyle ?: style.typography.bodyMedium,
                )
            }
        },
        author = {
            if (!library.author.isBlank()) {
                // A blank author, such as "" or "  ", produces no Text, which leaves the author
                // slot empty.
                Text(
                    library.author,
                    color = style.colors.libraryContentColor,
                    style = style.textStyles.authorTextStyle ?: style.typography.bodyMedium,
                    overflow = style.textStyles.defaultOverflow,
                    maxLines = style.textStyles.authorMaxLines
                )
            }
        },
        description = { },
        licenses = {
            library.licenses.forEach {
                // Emits one chip for each license, in list order; an empty license list renders no
                // chips.
                LibraryChip(
                    modifier = Modifier.padding(style.padding.licensePadding.containerPadding),
                    shape = style.shapes.chipShape,
                    containerColor = style.colors.licenseChipColors.containerColor,
                    contentColor = style.colors.licenseChipColors.contentColor,
                    minHeight = style.dimensions.chipMinHeight,
                ) {
                    // maxLines = 1 keeps each license name on one line. A null licensesTextStyle
                    // falls back to the current composition-local text style.
                    Text(
                        it.name,
                        modifier = Modifier.padding(style.padding.licensePadding.contentPadding),
                        textAlign = TextAlign.Center,
                        overflow = style.textStyles.defaultOverflow,
                        maxLines = 1,
                        style = style.textStyles.licensesTextStyle ?: LocalTextStyle.current,
                    )
                }
            }
        }, actions = {},
        modifier = modifier,
        libraryPadding = style.padding,
    )
}
