/*
 * An editor-action predicate that accepts only IME_ACTION_DONE, so only the Done key submits the
 * NIF.
 */
package pt.raldalix.vvestacionar.ui.auth.register

import android.view.inputmethod.EditorInfo

internal object ImeDoneFilter : (Int) -> Boolean {
    override fun invoke(actionId: Int): Boolean = actionId == EditorInfo.IME_ACTION_DONE
}
