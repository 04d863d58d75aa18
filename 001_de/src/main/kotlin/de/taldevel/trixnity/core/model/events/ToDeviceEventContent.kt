package de.taldevel.trixnity.core.model.events

/** The content of an event sent to single devices (m.room_key, verification steps). */
interface ToDeviceEventContent : EventContent
