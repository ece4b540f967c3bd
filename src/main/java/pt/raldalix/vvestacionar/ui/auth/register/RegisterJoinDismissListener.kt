/*
 * A dialog callback that only dismisses; it is used for the OK button in showErrorDialog.
 */
package pt.raldalix.vvestacionar.ui.auth.register

import android.view.View
import androidx.appcompat.app.AlertDialog

internal object RegisterJoinDismissListener : (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
}
