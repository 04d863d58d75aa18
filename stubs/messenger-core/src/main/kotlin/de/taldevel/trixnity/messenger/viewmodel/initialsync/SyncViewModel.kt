// Messenger core stand-in: the viewmodel of the initial sync screen (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.initialsync

interface SyncViewModel
