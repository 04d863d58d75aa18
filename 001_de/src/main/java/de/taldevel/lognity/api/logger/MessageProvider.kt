package de.taldevel.lognity.api.logger

/**
 * What a message provider produces; it is rendered by toString when the entry is written.
 */
public typealias Message = Any?

/**
 * Builds the message of a log entry. It is only called when the entry is going to be written.
 */
public typealias MessageProvider = Logger.(MessageScope) -> Message
