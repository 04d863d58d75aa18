package de.taldevel.trixnity.messenger.compose.view.common.icons

/** What a verification icon stands for: a user, a device, or the sender of a timeline event. */
enum class VerificationLevel { USER, DEVICE, TIMELINE_EVENT }
