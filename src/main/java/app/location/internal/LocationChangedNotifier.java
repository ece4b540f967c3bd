/*
 * Carries one Location to a LocationListener when LocationListenerTransport's holder dispatches
 * it; the transport argument is not kept, and a failed delivery does nothing.
 */
package app.location.internal;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

final class LocationChangedNotifier implements com.google.android.gms.common.api.internal.ListenerHolder.Notifier {
    private final Location location;

    LocationChangedNotifier(LocationListenerTransport transport, Location location) {
        this.location = location;
    }

    @Override
    public final void notifyListener(Object obj) {
        ((LocationListener) obj).onLocationChanged(this.location);
    }

    @Override
    public final void onNotifyListenerFailed() {
    }
}
