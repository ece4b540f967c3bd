package app.location.internal;

import android.os.Parcel;

/**
 * Base class for implementing LocationSettingsCallback
 */
public abstract class SettingsCallbackStub
        extends ParkingValidationState
        implements LocationSettingsCallback {
    public SettingsCallbackStub() {
        // Passes the settings-callbacks descriptor up to ParkingValidationState.
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    /**
     * Only transaction code 1 is handled; every other code returns false.
     */
    @Override
    protected final boolean dispatchTransaction(int what, Parcel data, Parcel reply, int flags) {
        // Transaction 1 carries the settings result
        if (what == 1) {
            // The result is read with LocationSettingsResult's CREATOR and delivered before reporting success.
            onResult(ParcelHelper
                    .readParcelable(data, com.google.android.gms.location.LocationSettingsResult.CREATOR));
            return true;
        }
        return false;
    }
}
