/*
 * A dialog button callback that only dismisses its dialog; used for AuthActivity's session-expired
 * OK button.
 */
package pt.raldalix.vvestacionar.ui.auth

import android.view.View
import androidx.appcompat.app.AlertDialog

internal object AuthDismissListener : (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
}
