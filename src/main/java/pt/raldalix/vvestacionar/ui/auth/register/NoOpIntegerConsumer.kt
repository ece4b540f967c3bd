/*
 * Maps any editor action id to Unit so it can merge with button clicks.
 */
package pt.raldalix.vvestacionar.ui.auth.register

internal object NoOpIntegerConsumer : (Int) -> Unit {
    override fun invoke(actionId: Int) {}
}
