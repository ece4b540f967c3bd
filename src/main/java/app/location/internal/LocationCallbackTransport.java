/*
 * Receives location events for one LocationCallback and forwards each through a ListenerHolder,
 * which runs the callback. LocationClientImpl keeps one transport per listener key, sends its
 * binder to the service, and calls release when that callback is removed.
 */
package app.location.internal;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

final class LocationCallbackTransport
        extends com.google.android.gms.location.s0_2 {
    private final com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> listenerHolder;

    LocationCallbackTransport(com.google.android.gms.common.api.internal.ListenerHolder<LocationCallback> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    @Override
    public final void W(LocationAvailability locationAvailability) {
        // Each event is wrapped in a notifier and handed to the holder's notifyListener.
        this.listenerHolder.notifyListener(new LocationAvailabilityNotifier(this, locationAvailability));
    }

    /**
     * Follows the same path as availability events, using a LocationResultNotifier instead.
     */
    @Override
    public final void e0(LocationResult locationResult) {
        this.listenerHolder.notifyListener(new LocationResultNotifier(this, locationResult));
    }

    /**
     * Clearing drops the holder's reference to the callback; removeLocationCallback calls this
     * after taking the transport out of its map.
     */
    public final synchronized void release() {
        this.listenerHolder.clear();
    }
}
