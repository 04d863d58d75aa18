package de.taldevel.trixnity.messenger.compose.view.room.timeline

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString

import de.taldevel.trixnity.messenger.compose.view.common.ClickableText
import de.taldevel.trixnity.messenger.compose.view.get
import de.taldevel.trixnity.messenger.compose.view.i18n.I18nView

class LocationReplyViewImpl : LocationReplyView {
    @Composable
    override fun create(name: String, location: String) {
        val i18n = get<I18nView>()

        // "geo:<lat>,<lon>;..." -> lat, lon
        val geo = location.removePrefix("geo:").substringBefore(";")
        // For example, "geo:52.5,13.4;u=35" gives lat "52.5" and lon "13.4". A third comma part is
        // ignored, and a value with no comma gives an empty lon.
        val (lat, lon) = geo.split(",") + ""
        val geoUrl = "https://www.openstreetmap.org/?mlat=$lat&mlon=$lon"
        val text = i18n.locationClickText(Pair(lat, lon))

        // Read during composition, since the onClick lambda is not composable and cannot read this
        // local.
        val uriHandler = LocalUriHandler.current
        ClickableText(
            text = AnnotatedString(text),
            onClick = { uriHandler.openUri(geoUrl) },
            onLongClick = {},
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
