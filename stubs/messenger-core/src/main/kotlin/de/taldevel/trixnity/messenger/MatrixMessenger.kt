// Messenger core stand-in: the messenger's configuration and settings as the views read them (declarations only).
package de.taldevel.trixnity.messenger

import kotlinx.coroutines.flow.Flow

enum class FontKind { BUNDLED, SYSTEM }

interface MatrixMessengerBaseConfiguration {
    /** The libraries' licence list as JSON, or null when none is configured. */
    val licenses: String?
}

interface MatrixMessengerConfiguration {
    val appName: String
    val maxMediaSizeInMemory: Long
    val sendLogsEmailAddress: String?

    interface Features {
        val enableNewAccountWizard: Boolean
    }
}

/** A profile's settings. */
data class MatrixMessengerSettings(val base: Base) {
    data class Base(val displayName: String?, val fontKind: FontKind)
}

/** The settings of the selected profile. */
interface MatrixMessengerSettingsHolder : Flow<MatrixMessengerSettings>
