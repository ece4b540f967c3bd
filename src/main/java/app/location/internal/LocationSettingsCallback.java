package app.location.internal;

import android.os.IInterface;

/**
 * Binder callback that receives location settings results.
 */
public interface LocationSettingsCallback
        extends IInterface {
    /**
     * Notify of the result of a request for location settings.
     */
    void onResult(com.google.android.gms.location.LocationSettingsResult result);
}
