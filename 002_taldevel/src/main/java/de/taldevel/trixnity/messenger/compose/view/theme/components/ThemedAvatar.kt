/*
 * Draws themed avatars: a single image, a pie-sliced stack of several images, or initials text
 * when no image is available, plus a colored presence badge. The two public user-avatar functions
 * decode raw bytes inside `remember`, then pass a content lambda to ThemedUserAvatarBase. That
 * function wraps ThemedAvatar in a tooltip whenever presenceText gives a label. ThemedAvatar
 * applies the AvatarStyle's size, background, borders, clip and content color to the content, then
 * draws the overlay outside that clipped box. presenceText supplies the localized labels used by
 * both the tooltip and the badge icon.
 */
package de.taldevel.trixnity.messenger.compose.view.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.common.TooltipText
import de.taldevel.trixnity.core.model.events.m.Presence
import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.MoonShape
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.common.modifier.pieSlice
import de.taldevel.trixnity.messenger.compose.view.files.toImageBitmap
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors
import de.taldevel.trixnity.messenger.compose.view.theme.systemDensity
import de.taldevel.trixnity.messenger.viewmodel.util.avatarSize

@Composable
private fun ThemedUserAvatarBase(
    presence: Presence? = null,
    size: Dp = avatarSize().dp,
    style: AvatarStyle = MaterialTheme.components.avatar,
    modifier: Modifier = Modifier,
    overlay: @Composable BoxScope.() -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    // presenceText returns null only for a null presence, so every known presence value gets a
    // tooltip.
    val description = presenceText(presence)
    if (description != null) {
        Tooltip(
            tooltip = {
                TooltipText(description)
            },
        ) {
            ThemedAvatar(size, modifier, style, overlay, content)
        }
    } else {
        ThemedAvatar(size, modifier, style, overlay, content)
    }
}

@Composable
fun ThemedUserAvatar(
    initials: String,
    image: ByteArray? = null,
    presence: Presence? = null,
    size: Dp = avatarSize().dp,
    style: AvatarStyle = MaterialTheme.components.avatar,
    modifier: Modifier = Modifier,
    overlay: @Composable BoxScope.() -> Unit = {},
) {
    // The key is the array itself, and Kotlin arrays compare by identity, so a new array holding
    // the same bytes is decoded again.
    val imageBitmap = remember(image) { image?.toImageBitmap() }
    ThemedUserAvatarBase(presence, size, style, modifier, overlay) {
        // Falls back to initials whenever no image bytes were given.
        if (imageBitmap != null) AvatarContentImage(imageBitmap, size)
        else AvatarContentText(initials, size)
    }
}

@Composable
fun ThemedUserAvatarStack(
    initials: String,
    images: List<ByteArray?> = emptyList(),
    presence: Presence? = null,
    size: Dp = avatarSize().dp,
    style: AvatarStyle = MaterialTheme.components.avatar,
    modifier: Modifier = Modifier,
    overlay: @Composable BoxScope.() -> Unit = {},
) {
    // mapNotNull drops null entries, so slices follow only the present images; for example [a,
    // null, b] yields two slices.
    val imageBitmaps = remember(images) { images.mapNotNull { it?.toImageBitmap() } }
    ThemedUserAvatarBase(presence, size, style, modifier, overlay) {
        if (imageBitmaps.isNotEmpty()) AvatarContentImageStack(imageBitmaps, size)
        else AvatarContentText(initials, size)
    }
}

@Composable
fun ThemedAvatar(
    size: Dp,
    modifier: Modifier = Modifier,
    style: AvatarStyle = MaterialTheme.components.avatar,
    overlay: @Composable BoxScope.() -> Unit = {},
    content: @Composable BoxScope.() -> Unit,
) {
    // The outer box is sized to its children, and the overlay is drawn after the clipped inner box
    // with BottomEnd alignment. The overlay therefore sits on the avatar's corner without being
    // cut off by the clip.
    Box(Modifier.wrapContentSize(), contentAlignment = Alignment.BottomEnd) {
        // The second border is drawn after the first with width inner plus outer. For example, an
        // outer border of 2dp and an inner border of 1dp give a 3dp stroke painted over the 2dp
        // one.
        Box(
            modifier = modifier.size(size).background(style.color, style.shape).border(style.outerBorder, style.shape)
                .border(
                    style.innerBorder.copy(width = style.innerBorder.width + style.outerBorder.width),
                    style.shape
                )
                .clip(style.shape),
            contentAlignment = Alignment.Center,
        ) {
            // Icons and text inside the content pick up style.contentColor as their default color.
            CompositionLocalProvider(LocalContentColor provides style.contentColor) {
                content()
            }
        }
        overlay()
    }
}

@Composable
fun AvatarContentImageStack(images: List<ImageBitmap>, size: Dp, maxSlices: Int = 4) {
    // Caps the slice count; with 6 images and maxSlices 4, only the first 4 are drawn. An empty
    // list draws nothing.
    val slices = images.size.coerceAtMost(maxSlices)
    Box(Modifier.size(size), contentAlignment = Alignment.TopStart) {
        // Each image is laid out over the whole box, and pieSlice(slices, slice) restricts it to
        // that slice's share of the circle.
        for (slice in (0..<slices)) {
            Image(
                images[slice],
                null,
                Modifier.matchParentSize().pieSlice(slices, slice),
                contentScale = ContentScale.Fit
            )
        }
    }
}

@Composable
fun AvatarContentImage(image: ImageBitmap, size: Dp) {
    Image(image, null, Modifier.size(size), contentScale = ContentScale.Fit)
}

@Composable
fun AvatarContentIcon(icon: ImageVector, size: Dp) {
    // The icon takes 60% of the avatar's size, leaving a margin inside the shape.
    Icon(icon, null, Modifier.size(size * 0.6f))
}

@Composable
fun AvatarContentText(text: String, size: Dp) {
    // The font size is derived from the avatar size using systemDensity. For example, at font
    // scale 1 a 40dp avatar gets 40sp × 0.4 = 16sp.
    val density = systemDensity.current
    Text(
        text = text,
        modifier = Modifier.semantics { this.text = AnnotatedString("") },
        fontSize = size.let { with(density) { it.toSp() } * 0.4f },
        textAlign = TextAlign.Center,
    )
}

@Composable
fun AvatarPresenceBadge(
    presence: Presence?,
    style: AvatarStyle = MaterialTheme.components.avatar,
) {
    // A null presence draws no badge at all.
    presence ?: return
    // Unavailable uses a moon shape; online and offline use the style's badge shape.
    val shape = if (presence == Presence.UNAVAILABLE) MoonShape() else style.badgeShape
    // Only offline shows an icon; the other states are shown by color and shape alone.
    val icon = when (presence) {
        Presence.OFFLINE -> Icons.Outlined.Close
        else -> null
    }
    val color = when (presence) {
        Presence.UNAVAILABLE -> MaterialTheme.messengerColors.presenceUnavailable
        Presence.OFFLINE -> MaterialTheme.messengerColors.presenceOffline
        Presence.ONLINE -> MaterialTheme.messengerColors.presenceOnline
    }
    Box(Modifier.size(style.badgeSize).background(color, shape).border(style.innerBorder, shape), contentAlignment = Alignment.TopStart) {
        if (icon != null) {
            // The tint reuses the inner border's color when its brush is a solid color, otherwise
            // the theme surface color. The icon fills 75% of the badge and carries the presence
            // label as its content description.
            val tint = (style.innerBorder.brush as? SolidColor)?.value ?: MaterialTheme.colorScheme.surface
            Icon(icon, presenceText(presence), Modifier.align(Alignment.Center).size(style.badgeSize * 0.75f), tint)
        }
    }
}

@Composable
private fun presenceText(presence: Presence?): String? {
    // I18nView is looked up from DI on every call rather than passed in.
    val i18n = DI.get<I18nView>()
    return when (presence) {
        Presence.UNAVAILABLE -> i18n.presenceUnavailable()
        Presence.OFFLINE -> i18n.presenceOffline()
        Presence.ONLINE -> i18n.presenceOnline()
        null -> null
    }
}
