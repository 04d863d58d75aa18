// Messenger core stand-in: the messenger's configuration and settings as the views read them (declarations only).
package de.taldevel.trixnity.messenger

import kotlinx.coroutines.flow.Flow

enum class FontKind { BUNDLED, SYSTEM }

interface MatrixMessengerBaseConfiguration {
    /** The libraries' licence list as JSON, or null when none is configured. */
    val licenses: String?
}

interface MatrixMessengerConfiguration : MatrixMessengerBaseConfiguration {
    val appName: String
    val maxMediaSizeInMemory: Long
    val sendLogsEmailAddress: String?
    val features: Features

    interface Features {
        val enableNewAccountWizard: Boolean
    }
}

data class MatrixMessengerBaseSettings(val displayName: String? = null, val fontKind: FontKind = FontKind.BUNDLED)

data class MatrixMessengerSettings(val base: MatrixMessengerBaseSettings = MatrixMessengerBaseSettings())

/** The settings of the selected profile. */
interface MatrixMessengerSettingsHolder : Flow<MatrixMessengerSettings>
