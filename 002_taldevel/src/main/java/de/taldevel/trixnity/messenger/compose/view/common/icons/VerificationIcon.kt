/*
 * Renders a user's or device's verification state as a shield badge inside a tooltip. The three
 * public composables differ only in glyph, tint, content description and per-level tooltip text.
 * Each gets its strings from the I18nView returned by get and passes the tinted glyph to the
 * private Shield helper, which layers two plain shields behind it. Tooltip receives the text
 * lambda and the badge as separate arguments.
 */
package de.taldevel.trixnity.messenger.compose.view.common.icons

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GppBad
import androidx.compose.material.icons.filled.GppGood
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.Tooltip
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.messengerColors

@Composable
fun VerifiedIcon(verificationLevel: VerificationLevel, size: Dp = 24.dp) {
    val i18n = get<I18nView>()
    // The when covers all three VerificationLevel values without an else branch; TIMELINE_EVENT
    // maps to an empty Box, so event-level badges show a tooltip with no text.
    val tooltip: @Composable () -> Unit = {
        when (verificationLevel) {
            VerificationLevel.DEVICE -> Text(i18n.verificationVerifiedDevice())
            VerificationLevel.USER -> Text(i18n.verificationVerifiedUser())
            VerificationLevel.TIMELINE_EVENT -> Box {}
        }
    }
    Tooltip(tooltip = tooltip) {
        // The glyph keeps the caller's size, while Shield sizes its background layers relative to
        // that same value.
        Shield(size) {
            Icon(
                Icons.Default.GppGood,
                contentDescription = i18n.verificationTrusted(),
                modifier = Modifier.size(size),
                tint = MaterialTheme.messengerColors.verificationTrusted,
            )
        }
    }
}

@Composable
fun NotVerifiedIcon(verificationLevel: VerificationLevel, size: Dp = 24.dp) {
    val i18n = get<I18nView>()
    val tooltip: @Composable () -> Unit = {
        when (verificationLevel) {
            VerificationLevel.DEVICE -> Text(i18n.verificationNotVerifiedDevice())
            VerificationLevel.USER -> Text(i18n.verificationNotVerifiedUser())
            VerificationLevel.TIMELINE_EVENT -> Box {}
        }
    }
    Tooltip(tooltip = tooltip) {
        Shield(size) {
            Icon(
                Icons.Default.GppBad,
                contentDescription = i18n.verificationNotTrusted(),
                modifier = Modifier.size(size),
                tint = MaterialTheme.messengerColors.verificationUntrusted,
            )
        }
    }
}

@Composable
fun NeutralVerifiedIcon(verificationLevel: VerificationLevel, size: Dp = 24.dp) {
    val i18n = get<I18nView>()
    // Unlike the other two icons, only USER gets text here; DEVICE also falls through to an empty
    // Box.
    val tooltip: @Composable () -> Unit = {
        when (verificationLevel) {
            VerificationLevel.DEVICE -> Box {}
            VerificationLevel.USER -> Text(i18n.verificationNeutralUser())
            VerificationLevel.TIMELINE_EVENT -> Box {}
        }
    }
    Tooltip(tooltip = tooltip) {
        Shield(size) {
            Icon(
                Icons.Default.Shield,
                contentDescription = i18n.verificationNotVerifiedYet(),
                modifier = Modifier.size(size),
                tint = MaterialTheme.messengerColors.verificationNeutral,
            )
        }
    }
}

// Draws a black-outlined white shield behind the given content.
@Composable
private fun Shield(size: Dp, content: @Composable () -> Unit) {
    // Children stack in declaration order and are all centred, so content() is drawn on top of
    // both shields.
    Box(contentAlignment = Alignment.Center) {
        // With the default 24.dp, the black shield is 26.dp, the white one 20.dp and the glyph
        // 24.dp, leaving a 1.dp black rim around the glyph.
        Icon(Icons.Default.Shield, "", Modifier.size(size + 2.dp), tint = Color.Black)
        Icon(Icons.Default.Shield, "", Modifier.size(size - 4.dp), tint = Color.White)
        content()
    }
}
