/*
 * Opens an encrypted SharedPreferences file whose keys use AES-256-SIV and whose values use
 * AES-256-GCM, under an AES-256-GCM master key. On any failure the exception goes to Crashlytics,
 * a non-cancelable dialog is shown and null is returned, so callers must handle null.
 */
package app.ui

import android.app.ActivityManager
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.ui.base.EstacionarDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import pt.maksu.vvm.R

object EncryptedPreferences {
    fun getPreferences(context: Context, sharedPrefsName: String? = null): SharedPreferences? {
        return try {
            val masterKey = MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            // Callers passing no name all share the one default file.
            EncryptedSharedPreferences.create(
                context,
                sharedPrefsName ?: "despfn",
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            EstacionarDialogBuilder(context)
                .setMessage("Ocorreu um erro inesperado")
                .setMessageView("Por favor, abra novamente a aplicação.")
                .setCancelable(false)
                .setPrimaryButton(R.string.ok) { _, _ ->
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // Clears all of the app's data, the encrypted file included, and the system
                    // then stops the app.
                    activityManager.clearApplicationUserData()
                }
                .show()
            // Returned at once while the dialog is still open; the button callback runs later.
            null
        }
    }
}
