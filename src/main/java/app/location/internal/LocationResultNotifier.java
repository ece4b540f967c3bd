/*
 * Carries one LocationResult to a LocationCallback when LocationCallbackTransport's holder
 * dispatches it; the transport argument is not kept, and a failed delivery does nothing.
 */
package app.location.internal;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationResultNotifier implements com.google.android.gms.common.api.internal.ListenerHolder.Notifier {
    private final LocationResult locationResult;

    LocationResultNotifier(LocationCallbackTransport transport, LocationResult locationResult) {
        this.locationResult = locationResult;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationResult(this.locationResult);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
