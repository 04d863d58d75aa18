/*
 * Renders the preview of data being shared. It offers a text row, a URL row with an optional icon
 * image, and a horizontally scrolling list of file cards. The URL row decodes its icon bytes in a
 * coroutine into remembered state and shows a globe placeholder until that succeeds. Each file
 * card picks a type icon from the mime type, shows the filename split so the extension stays
 * visible, and shows a formatted size. The top-level entry point only delegates to a ShareDataView
 * resolved through get.
 */
package de.taldevel.trixnity.messenger.compose.view.sharing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerDpConstants
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.util.FileDescriptor
import de.taldevel.trixnity.messenger.viewmodel.sharing.ShareDataViewModel
import de.taldevel.trixnity.messenger.viewmodel.util.formatSize
import de.taldevel.trixnity.utils.toByteArray

@Composable
fun ShareData(viewModel: ShareDataViewModel) {
    // Resolves a ShareDataView through get and hands it the view model. This composable adds no
    // layout of its own.
    get<ShareDataView>().create(viewModel)
}

// The extension keeps its leading dot; names without a dot have no extension.
private fun splitFilename(name: String): Pair<String, String?> {
    // lastIndexOf picks the final dot, so only the last suffix counts: "report.final.pdf" has its
    // last dot at index 12, giving "report.final" and ".pdf".
    val extensionIdx = name.lastIndexOf('.')
    if (extensionIdx < 0) {
        return Pair(name, null)
    }
    // A dot at index 0 still splits: ".bashrc" yields an empty base name and ".bashrc", while
    // "archive." yields "archive" and ".".
    val baseName = name.substring(0, extensionIdx)
    val extension = name.substring(extensionIdx)
    return Pair(baseName, extension)
}

/**
 * Shows shared plain text in a full-width card exactly one touch target tall. The text is
 * vertically centred and ellipsized on overflow instead of growing the card.
 */
@Composable
internal fun ShareTextRow(text: String) {
    Row(
        modifier = Modifier.padding(horizontal = MaterialTheme.messengerDpConstants.small),
        horizontalArrangement = Arrangement.Start,
    ) {
        Card(
            modifier = Modifier
                .height(MaterialTheme.messengerDpConstants.touchTarget)
                .fillMaxWidth(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        start = MaterialTheme.messengerDpConstants.small,
                        end = MaterialTheme.messengerDpConstants.middle,
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyLarge,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
internal fun ShareUrlRow(text: String, icon: FileDescriptor?, maxMediaSize: Long) {
    // Holds the decoded icon. It starts null, so the globe placeholder is drawn until the effect
    // below assigns a bitmap.
    var image by remember { mutableStateOf<ImageBitmap?>(null) }
    // Keyed on icon, so the load restarts in a new coroutine when a different descriptor is
    // passed. A null icon, null content or a null result from toByteArray with the maxMediaSize
    // limit each end the effect early and leave image as it was.
    LaunchedEffect(icon) {
        val content = icon?.content ?: return@LaunchedEffect
        val imageByteArray = content.toByteArray(maxMediaSize) ?: return@LaunchedEffect
        image = imageByteArray.toImageBitmap()
    }
    Row(
        modifier = Modifier.padding(horizontal = MaterialTheme.messengerDpConstants.small),
        horizontalArrangement = Arrangement.Start,
    ) {
        Card(
            modifier = Modifier
                .height(MaterialTheme.messengerDpConstants.touchTarget)
                .fillMaxWidth(),
        ) {
            Row {
                // aspectRatio(1f) makes the thumbnail square, with its side equal to the card's
                // touch-target height.
                Box(
                    modifier = Modifier
                        .aspectRatio(1f)
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.surfaceContainer),
                ) {
                    // A decoded image is centre-cropped to fill the square; without one, the
                    // Public icon is drawn dimmed in its place.
                    image?.let {
                        Image(
                            bitmap = it,
                            contentScale = ContentScale.Crop,
                            contentDescription = null,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } ?: run {
                        Icon(
                            imageVector = Icons.Default.Public,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                            modifier = Modifier.align(Alignment.Center),
                        )
                    }
                }
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(
                            start = MaterialTheme.messengerDpConstants.small,
                            end = MaterialTheme.messengerDpConstants.middle,
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyLarge,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Lays out one ShareFileCard per descriptor in a lazy horizontal row, spaced and edge-padded by
 * the small spacing. An empty list renders nothing.
 */
@Composable
internal fun ShareFilesLazyRow(files: List<FileDescriptor>) {
    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(MaterialTheme.messengerDpConstants.small),
        contentPadding = PaddingValues(horizontal = MaterialTheme.messengerDpConstants.small)
    ) {
        items(files) {
            ShareFileCard(it)
        }
    }
}

@Composable
private fun ShareFileCard(file: FileDescriptor) {
    val i18n = get<I18nView>()
    // The size label falls back to the unknown text in two cases: when fileSize is null, and when
    // formatSize returns null for the value.
    val fileSize = file.fileSize?.let { formatSize(it) ?: i18n.commonUnknown() } ?: i18n.commonUnknown()
    val (baseName, fileExtension) = splitFilename(file.fileName)
    // A null mimeType makes all three checks false, which sends the icon choice to the generic
    // file icon.
    val isImage = file.mimeType?.match("image/*") ?: false
    val isVideo = file.mimeType?.match("video/*") ?: false
    val isAudio = file.mimeType?.match("audio/*") ?: false
    Card(
        modifier = Modifier.height(MaterialTheme.messengerDpConstants.touchTarget)
    ) {
        Row {
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceContainer),
            ) {
                Icon(
                    imageVector = when {
                        // Branches are tested in order and the first true one wins, so the image
                        // check takes precedence over video and audio.
                        isImage -> MaterialTheme.messengerIcons.typeImage
                        isVideo -> MaterialTheme.messengerIcons.typeVideo
                        isAudio -> MaterialTheme.messengerIcons.typeAudio
                        else -> MaterialTheme.messengerIcons.typeFile
                    },
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                    modifier = Modifier.align(Alignment.Center),
                )
            }
            // The minimum width of two touch targets keeps cards for very short names from
            // collapsing to a narrow strip.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(
                        start = MaterialTheme.messengerDpConstants.small,
                        end = MaterialTheme.messengerDpConstants.middle,
                    )
                    .widthIn(min = MaterialTheme.messengerDpConstants.touchTarget * 2),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Row {
                    // The base name is capped at three touch targets wide and one line, and is
                    // ellipsized. The extension is a separate, unconstrained Text, so a long
                    // "quarterly_summary_draft.pdf" is cut inside the base name while ".pdf" stays
                    // visible.
                    Text(
                        text = baseName,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.widthIn(max = MaterialTheme.messengerDpConstants.touchTarget * 3),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    // Names without a dot render only the base name, with no extension text.
                    if (fileExtension != null) {
                        Text(
                            text = fileExtension,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // The size sits on a second line below the name, wrapped in parentheses.
                Text(
                    text = "($fileSize)",
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
