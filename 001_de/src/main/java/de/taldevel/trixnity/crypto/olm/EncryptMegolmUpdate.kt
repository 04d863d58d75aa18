package de.taldevel.trixnity.crypto.olm

// Applies the prepared update only if the value is still the one it was computed from, otherwise flags a retry.
class EncryptMegolmUpdate(private val prevValue: kotlin.Any?, private val nextValue: de.taldevel.trixnity.utils.AtomicUpdateAndRunResult, private val retry: kotlin.jvm.internal.Ref.BooleanRef) : (kotlin.Any?) -> kotlin.Any? {
    override fun invoke(currentValue: kotlin.Any?): kotlin.Any? {
        // Returning the current value unchanged keeps a concurrent write intact; the retry flag
        // reports the skipped update.
        return if (currentValue == prevValue) {
            nextValue.update
        } else {
            retry.element = true
            currentValue
        }
    }
}
