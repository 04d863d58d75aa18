package de.taldevel.trixnity.core

/** The key service definitions name the client's identity here; one definition, in de.taldevel.trixnity.client. */
typealias UserInfo = de.taldevel.trixnity.client.UserInfo
