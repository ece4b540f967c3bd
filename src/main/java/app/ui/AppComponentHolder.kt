package app.ui

import android.app.Activity
import app.changepassword.ChangePasswordComponent
import app.support.SupportComponent
import app.support.SupportFragmentSubcomponent
import pt.raldalix.vvestacionar.receiver.VVELocationReceiver

object AppComponentHolder {

    /**
     * A permission answer may have changed the coarse-location permission, which the location
     * receiver watches with the providers: it re-checks them at once.
     */
    fun onPermissionsResult(activity: Activity) {
        VVELocationReceiver.handleProvidersChanged(activity)
    }

    /**
     * The change-password screen's component builder; it needs the screen's context holder.
     */
    fun builder(): ChangePasswordComponent.Builder = ChangePasswordComponent.builder()

    /**
     * The support screen's injector; it needs nothing from the caller, so a new one is given on
     * each call.
     */
    fun component(): SupportFragmentSubcomponent = SupportComponent()
}
