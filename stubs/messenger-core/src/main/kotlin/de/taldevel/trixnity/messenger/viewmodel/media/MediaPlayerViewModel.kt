// Messenger core stand-in: the viewmodel of an audio/video player (declarations only).
package de.taldevel.trixnity.messenger.viewmodel.media

interface MediaPlayerViewModel
