/*
 * Draws screen header bars: a title row with a back or close icon button, optional trailing
 * buttons, and a divider underneath. The String overload wraps its title in text styled with
 * titleMedium and passes it to the composable-title overload. That overload builds the row inside
 * HeaderSurface. HeaderSurface clears the absolute tonal elevation while the themed surface is
 * created, then adds the outer elevation back for the content. Button labels and tooltips come
 * from an I18nView fetched from DI.
 */
package de.taldevel.trixnity.messenger.compose.view.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalAbsoluteTonalElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp

import de.taldevel.trixnity.messenger.compose.view.DI
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType.BACK
import de.taldevel.trixnity.messenger.compose.view.common.HeaderBackButtonType.CLOSE
import de.taldevel.trixnity.messenger.compose.view.common.modifier.focusOnFirstRender
import de.taldevel.trixnity.messenger.compose.view.common.modifier.minHeaderHeight
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView
import de.taldevel.trixnity.messenger.compose.view.theme.components
import de.taldevel.trixnity.messenger.compose.view.theme.components.SurfaceStyle
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedIconButton
import de.taldevel.trixnity.messenger.compose.view.theme.components.ThemedSurface

@Composable
fun Header(
    onBack: () -> Unit,
    title: String,
    backButtonType: HeaderBackButtonType = BACK,
    additionalButtons: (@Composable () -> Unit)? = null,
) {
    // capitalize(Locale.current) uppercases only the first character under the current locale, so
    // "settings" becomes "Settings" and the rest is unchanged.
    Header(
        onBack = onBack,
        title = {
            Text(
                title.capitalize(Locale.current),
                style = MaterialTheme.typography.titleMedium
            )
        },
        backButtonType = backButtonType,
        additionalButtons = additionalButtons,
    )
}

@Composable
fun HeaderSurface(style: SurfaceStyle? = MaterialTheme.components.header, content: @Composable () -> Unit) {
    // The outer elevation is read before the override, because inside the provider below this
    // local would read 0.dp.
    val absoluteTonalElevation = LocalAbsoluteTonalElevation.current
    // Zeroes the local for ThemedSurface, so any elevation it derives from
    // LocalAbsoluteTonalElevation does not stack on the parent's value.
    CompositionLocalProvider(
        LocalAbsoluteTonalElevation provides 0.dp,
    ) {
        ThemedSurface(
            style,
            Modifier.fillMaxWidth(),
            false,
        ) {
            CompositionLocalProvider(
                LocalAbsoluteTonalElevation provides LocalAbsoluteTonalElevation.current + absoluteTonalElevation
            ) {
                content()
            }
        }
    }
}

@Composable
fun Header(
    onBack: () -> Unit,
    title: @Composable () -> Unit,
    backButtonType: HeaderBackButtonType = BACK,
    additionalButtons: (@Composable () -> Unit)? = null,
) {
    // The localized strings for the button tooltips and content descriptions are fetched from DI.
    val i18n = DI.get<I18nView>()

    HeaderSurface {
        Column {
            Row(
                modifier = Modifier.minHeaderHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Row(
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The when covers both enum entries. Both buttons call onBack, so only the
                        // icon, tooltip and accessibility label differ between them.
                        when (backButtonType) {
                            BACK -> Tooltip({ Text(i18n.commonBack()) }) {
                                // focusOnFirstRender sits on whichever button is shown, so the
                                // header always offers that modifier on its first control.
                                ThemedIconButton(
                                    onClick = onBack,
                                    modifier = Modifier.focusOnFirstRender(),
                                    style = MaterialTheme.components.commonIconButton,
                                ) {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Default.ArrowBack,
                                        contentDescription = i18n.commonBack()
                                    )
                                }
                            }

                            CLOSE -> Tooltip({ Text(i18n.commonClose()) }) {
                                ThemedIconButton(
                                    onClick = onBack,
                                    modifier = Modifier.focusOnFirstRender(),
                                    style = MaterialTheme.components.commonIconButton
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Close,
                                        contentDescription = i18n.commonClose()
                                    )
                                }
                            }
                        }
                        // A fixed 10.dp gap separates the button from the title.
                        Spacer(Modifier.size(10.dp))
                        title()
                        if (additionalButtons != null) {
                            // Inside the Row, the weighted spacer takes the width left over after
                            // the title, which pushes additionalButtons to the row's end. It is
                            // only added when there are buttons to push.
                            Spacer(Modifier.weight(1f, fill = false).fillMaxWidth())
                            additionalButtons()
                        }
                    }
                }
            }
            // The divider sits below the header row in the outer Column and spans the header's
            // width.
            HorizontalDivider(Modifier.fillMaxWidth().width(1.dp))
        }
    }
}
