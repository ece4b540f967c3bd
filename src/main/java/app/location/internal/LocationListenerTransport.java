/*
 * Receives location changes for one LocationListener and forwards each one as a
 * LocationChangedNotifier through its ListenerHolder.
 */
package app.location.internal;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

final class LocationListenerTransport extends com.google.android.gms.location.v0_2 {
    private com.google.android.gms.common.api.internal.ListenerHolder<LocationListener> listenerHolder;

    LocationListenerTransport(com.google.android.gms.common.api.internal.ListenerHolder<LocationListener> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    /**
     * Because this method is synchronized on the transport, deliveries pass to the holder one at a
     * time.
     */
    @Override
    public final synchronized void onLocationChanged(Location location) {
        this.listenerHolder.notifyListener(new LocationChangedNotifier(this, location));
    }
}
