// Messenger core stand-in: marks the messenger's internal API that the views use.
package de.taldevel.trixnity.messenger.abi

@MustBeDocumented
annotation class TrixnityMessengerPrivateApi
