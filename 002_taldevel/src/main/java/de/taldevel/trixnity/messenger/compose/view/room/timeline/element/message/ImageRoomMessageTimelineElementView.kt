/*
 * Renders image messages in the timeline: a full-size tappable image, a compact image inside reply
 * pills, and a one-line name and size overlay. Both image views build their picture the same way.
 * The collected thumbnail bytes are turned into a bitmap painter, a blurhash placeholder is
 * decoded as the fallback, and both are handed to animateImage. When that yields no painter, an
 * icon with the file name is shown instead. The thumbnailLoading state flow decides whether a
 * loading indicator appears alongside the picture or the icon.
 */
package de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.FileName
import de.taldevel.trixnity.messenger.compose.view.common.LoadingSpinner
import de.taldevel.trixnity.messenger.compose.view.common.modifier.customClickable
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.message.bubble.ReferencedMessagePill
import de.taldevel.trixnity.messenger.compose.view.room.timeline.element.util.shortenFileName
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.dp
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.messengerIcons
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedProgressIndicator
import de.taldevel.trixnity.messenger.compose.view.theme.components.SurfaceStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface
import de.taldevel.trixnity.messenger.compose.view.util.BlurHashDecoder
import de.taldevel.trixnity.messenger.compose.view.util.animateImage
import de.taldevel.trixnity.messenger.compose.view.util.ifNotNull
import de.taldevel.trixnity.messenger.compose.view.util.rememberComputation
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.TimelineElementHolderViewModel
import de.taldevel.trixnity.messenger.viewmodel.room.timeline.elements.message.RoomMessageTimelineElementViewModel.FileBased

/**
 * Single-line caption for an image message, made from the shortened file name with the size
 * appended through ifNotNull after a space. The marquee scrolls the text when it is wider than the
 * space it gets.
 */
@Composable
fun ImageMessageElementOverlay(element: FileBased.Image) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            shortenFileName(element) + element.size.ifNotNull { " $it" },
            modifier = Modifier.basicMarquee(),
            color = MaterialTheme.messengerColors.metaDataPreview,
            maxLines = 1,
        )
    }
}

/**
 * Main image view of an image message inside a column. A click opens the image when onOpen is
 * given and otherwise shows the action menu, and a long click calls onSave. The accessibility
 * labels follow the same choice.
 */
@Composable
fun ColumnScope.MessageImage(
    element: FileBased.Image,
    showActionMenu: () -> Unit,
    onSave: () -> Unit,
    onOpen: (() -> Unit)? = null,
) {
    val i18n = get<I18nView>()
    val thumbnail = rememberImagePainter(element)
    val fallback = rememberFallbackPainter(element)
    val imagePainter = thumbnail.animateImage(fallback)
    val loading = element.thumbnailLoading.collectAsState().value
    // An aspect ratio is applied only when both width and height are known; for example, 1600 by
    // 900 gives a ratio of about 1.78. If either is missing, no ratio is set and the box takes the
    // size of its content within the height limits.
    val imageRatioModifier = element.width?.let { width -> element.height?.let { height -> Modifier.aspectRatio(width.toFloat() / height) } ?: Modifier } ?: Modifier
    // Height is forced to stay between 50 and 300 dp whatever the ratio asks for. Clipping comes
    // before the click modifier, so the rounded corners also bound the clickable area.
    Box(
        modifier = Modifier
            .padding(3.dp)
            .requiredHeightIn(min = 50.dp, max = with(LocalDensity.current) { 300.dp })
            .then(imageRatioModifier)
            .clip(RoundedCornerShape(8.dp))
            .customClickable(
                onClickLabel = if (onOpen != null) i18n.commonImage() else i18n.commonContextMenu(),
                onClick = onOpen ?: showActionMenu,
                onLongClickLabel = i18n.downloadMessage(),
                onLongClick = { onSave() },
            ),
        contentAlignment = Alignment.Center
    ) {
        // Either the real thumbnail or the blurhash placeholder is available here, and it is
        // scaled to fit inside the box without cropping.
        if (imagePainter != null) {
            Image(
                painter = imagePainter,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
            )
            // While the thumbnail is loading, an empty themed surface in the background colour is
            // stacked after the image in the Box.
            if (loading) ThemedSurface(
                style = SurfaceStyle.default(containerColor = MaterialTheme.components.background),
            ) { }
        } else {
            // Neither a thumbnail nor a placeholder could be decoded, so a generic image icon and
            // the file name stand in for the picture.
            Column {
                // IntrinsicSize.Max makes this column as wide as its widest child, so the icon
                // centres over the file name.
                Column(
                    modifier = Modifier.width(IntrinsicSize.Max).padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        imageVector = Icons.Default.Image,
                        contentDescription = null,
                        modifier = Modifier.size(64.dp)
                    )
                    FileName(element.name)
                }
                // The progress bar sits below the icon and name rather than over them, with an 8
                // dp gap.
                if (loading) {
                    Spacer(Modifier.height(8.dp))
                    ThemedProgressIndicator(
                        style = MaterialTheme.components.linearProgressIndicator
                    )
                }
            }
        }
    }
}

/**
 * Compact image shown inside a reply pill for a referenced image message. The painters are built
 * inside the pill content, in the same way as MessageImage.
 */
@Composable
fun ImageReplyElement(
    holder: TimelineElementHolderViewModel,
    element: FileBased.Image,
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
) {
    val i18n = get<I18nView>()

    ReferencedMessagePill(holder, element, modifier, interactionSource) {
        val thumbnail = rememberImagePainter(element)
        val fallback = rememberFallbackPainter(element)
        val imagePainter = thumbnail.animateImage(fallback)
        val loading = element.thumbnailLoading.collectAsState().value
        Column {
            if (imagePainter != null) {
                // The image is capped at 100 dp high, and a centred spinner is drawn over it while
                // the thumbnail loads.
                Box(contentAlignment = Alignment.TopStart) {
                    Image(
                        painter = imagePainter,
                        contentDescription = null,
                        modifier = Modifier
                            .heightIn(max = 100.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .align(Alignment.Center),
                        contentScale = ContentScale.Fit,
                    )
                    if (loading) {
                        LoadingSpinner(Modifier.align(Alignment.Center))
                    }
                }
            } else {
                // Fallback when there is no painter: the themed image-type icon, labelled for
                // accessibility, followed by the file name.
                Column(
                    modifier = Modifier.padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Icon(
                        imageVector = MaterialTheme.messengerIcons.typeImage,
                        contentDescription = i18n.commonImage(),
                        modifier = Modifier.size(MaterialTheme.typography.bodySmall.dp)
                    )
                    FileName(element.name)
                }
            }
            // The caption is rendered below the image or icon only when the message has one.
            if (element.hasCaption)
                TextReply(element, 2)
        }
    }
}

// Blurhash placeholder, sized by the thumbnail dimensions or else the image dimensions.
@Composable
private fun rememberFallbackPainter(element: FileBased.Image): Painter? {
    // Thumbnail dimensions are used only when both are present. For example, a thumbnail width of
    // 320 with no thumbnail height falls through to the full image's width and height, and if
    // either of those is missing the size is null.
    val thumbnailSize = element.thumbnailWidth?.let { width ->
        element.thumbnailHeight?.let { height -> IntSize(width, height) }
    } ?: element.width?.let { width ->
        element.height?.let { height -> IntSize(width, height) }
    }
    // The pair of blurhash and size is the key, so decoding runs again only when one of them
    // changes. A null decode result gives a null painter.
    return rememberComputation(element.blurhash to thumbnailSize) {
        BlurHashDecoder.decode(element.blurhash, thumbnailSize)?.let { BitmapPainter(it) }
    }
}

/**
 * Turns the latest thumbnail bytes into a painter, or null when there are none or conversion
 * yields nothing.
 */
@Composable
private fun rememberImagePainter(element: FileBased.Image): Painter? {
    val thumbnail = element.thumbnail.collectAsState().value
    // The computation is keyed on the collected thumbnail value, so each newly emitted thumbnail
    // converts once and recompositions reuse the result.
    return rememberComputation(thumbnail) {
        thumbnail?.toImageBitmap()?.let { BitmapPainter(it) }
    }
}
