/*
 * States of an accept request: pending, accepted, or failed with its Throwable.
 */
package consent

/** Consent state  */
sealed class ConsentResult {
    object Pending : ConsentResult()
    object Accepted : ConsentResult()
    data class AcceptingRGPDError(val error: Throwable) : ConsentResult()
}
