/*
 * A dialog callback that only dismisses; it is used for Back on the LoginNewClientException
 * dialog.
 */
package pt.raldalix.vvestacionar.ui.auth.register

import android.view.View
import androidx.appcompat.app.AlertDialog

internal object RegisterBackDismissListener : (AlertDialog, View) -> Unit {
    override fun invoke(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }
}
