/*
 * Carries one LocationAvailability value to a LocationCallback when LocationCallbackTransport's
 * listener holder dispatches it; the transport argument is not kept, and a failed delivery does
 * nothing.
 */
package app.location.internal;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;

final class LocationAvailabilityNotifier implements com.google.android.gms.common.api.internal.ListenerHolder.Notifier {
    private final LocationAvailability availability;

    LocationAvailabilityNotifier(LocationCallbackTransport transport,
            LocationAvailability locationAvailability) {
        this.availability = locationAvailability;
    }

    /**
     * The cast expects the holder to contain a LocationCallback; any other listener type throws
     * ClassCastException here.
     */
    @Override
    public final void notifyListener(Object obj) {
        ((LocationCallback) obj).onLocationAvailability(this.availability);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
