package de.taldevel.trixnity.core.model.push

/** One rule of a push rule set (override, content, room, sender, underride). */
interface PushRule
