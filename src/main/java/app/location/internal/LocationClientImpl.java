/*
 * Sends location requests for one client to the location service through a ServiceProvider,
 * checking the connection first in most calls. It keeps three maps from listener keys to binder
 * transports, each guarded by synchronizing on the map itself, so one callback reuses one
 * transport across requests and can be unregistered later. Mock mode is mirrored in a local flag
 * so that disableMockMode can skip the service when mock mode was never turned on.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.Context;
import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The API for communication to the location services.
 */
public final class LocationClientImpl {
    private final Map<ListenerHolder.ListenerKey<LocationListener>, LocationListenerTransport> locationListeners = new HashMap();
    private final Map<ListenerHolder.ListenerKey<Object>, PendingIntentListener> callbackListeners = new HashMap();
    /**
     * Keyed by the ListenerHolder's key: repeated requests with the same callback reuse one
     * transport, and removeLocationCallback or removeAllListeners takes entries out.
     */
    private final Map<ListenerHolder.ListenerKey<LocationCallback>, LocationCallbackTransport> locationCallbacks = new HashMap();
    private final Context context;
    private final ServiceProvider<LocationService> serviceProvider;
    private ContentProviderClient contentProviderClient = null;
    /**
     * Last mode that setMockMode sent without a RemoteException; only disableMockMode reads it.
     */
    private boolean mockMode = false;

    public LocationClientImpl(Context context,
            ServiceProvider<LocationService> serviceProvider) {
        this.context = context;
        this.serviceProvider = serviceProvider;
    }

    /**
     * Returns the transport already stored for the holder's key, or wraps the holder in a new one.
     * For an existing entry the put leaves the map unchanged. Holding the map's lock makes the
     * lookup and insert atomic against removal.
     */
    private final LocationCallbackTransport getOrCreateLocationCallback(ListenerHolder<LocationCallback> locationCallback) {
        synchronized (this.locationCallbacks) {
            LocationCallbackTransport locationCallbackTransport = this.locationCallbacks
                    .get(locationCallback.getListenerKey());
            if (locationCallbackTransport == null) {
                locationCallbackTransport = new LocationCallbackTransport(locationCallback);
            }
            this.locationCallbacks.put(locationCallback.getListenerKey(), locationCallbackTransport);
            return locationCallbackTransport;
        }
    }

    /**
     * The package name identifies the calling app to the service.
     */
    public final Location getLastLocation() {
        this.serviceProvider.ensureConnected();
        return this.serviceProvider.getService().getLastLocation(this.context.getPackageName());
    }

    /**
     * The maps are drained one at a time, each under its own lock, so two maps are never locked
     * together. A RemoteException from any service call ends the method, leaving that map and any
     * later ones uncleared.
     */
    public final void removeAllListeners() throws RemoteException {
        // Unregister every tracked transport from the service, then forget it
        synchronized (this.locationListeners) {
            for (LocationListenerTransport transport : this.locationListeners.values()) {
                if (transport != null) {
                    this.serviceProvider.getService()
                            .updateLocationRequest(LocationRequestUpdate.removeListener(transport, null));
                }
            }
            this.locationListeners.clear();
        }
        synchronized (this.locationCallbacks) {
            for (LocationCallbackTransport transport : this.locationCallbacks.values()) {
                if (transport != null) {
                    this.serviceProvider.getService()
                            .updateLocationRequest(LocationRequestUpdate.removeCallback(transport, null));
                }
            }
            this.locationCallbacks.clear();
        }
        synchronized (this.callbackListeners) {
            for (PendingIntentListener locationCallbackTransport : this.callbackListeners.values()) {
                if (locationCallbackTransport != null) {
                    // Sets only the listener binder, with the same leading value 2 that
                    // removeLocationUpdates passes.
                    this.serviceProvider.getService().updateListenerRequest(
                            new LocationUpdateRequest(2, null, locationCallbackTransport.asBinder(), null));
                }
            }
            this.callbackListeners.clear();
        }
    }

    public final LocationAvailability getLocationAvailability() {
        this.serviceProvider.ensureConnected();
        return this.serviceProvider.getService().getLocationAvailability(this.context.getPackageName());
    }

    /**
     * Only the PendingIntent and, when given, the callback's binder are set in the update; the
     * request and listener slots stay null.
     */
    public final void removeLocationUpdates(PendingIntent pendingIntent,
            FusedLocationCallback callback) throws RemoteException {
        this.serviceProvider.ensureConnected();
        this.serviceProvider.getService()
                .updateLocationRequest(new LocationRequestUpdate(2, null, null, pendingIntent, null,
                        callback != null ? callback.asBinder() : null));
    }

    public final void setMockMode(boolean isMocked) throws RemoteException {
        this.serviceProvider.ensureConnected();
        this.serviceProvider.getService().setMockMode(isMocked);
        // Set only after the service call returns, so a RemoteException leaves the old value in
        // place.
        this.mockMode = isMocked;
    }

    public final void setMockLocation(Location location) throws RemoteException {
        this.serviceProvider.ensureConnected();
        this.serviceProvider.getService().setMockLocation(location);
    }

    /**
     * When mockMode is false, no service call is made and no connection is needed.
     */
    public final void disableMockMode() throws RemoteException {
        if (this.mockMode) {
            setMockMode(false);
        }
    }

    public final void requestLocationUpdatesWithIntent(LocationRequest request,
            PendingIntent pendingIntent, FusedLocationCallback callback) throws RemoteException {
        this.serviceProvider.ensureConnected();
        this.serviceProvider.getService()
                .updateLocationRequest(new LocationRequestUpdate(1, ClientLocationRequest.from(request), null,
                        pendingIntent, null,
                        callback != null ? callback.asBinder() : null));
    }

    /**
     * The callback holder is mapped to a cached transport first, so the same listener key always
     * sends the same binder; removeLocationCallback later looks up that transport to unregister
     * it.
     */
    public final void requestLocationUpdatesWithCallback(ClientLocationRequest request,
            ListenerHolder<LocationCallback> callback, FusedLocationCallback fusedLocationCallback)
            throws RemoteException {
        this.serviceProvider.ensureConnected();
        LocationCallbackTransport locationCallbackTransport = getOrCreateLocationCallback(callback);
        this.serviceProvider.getService().updateLocationRequest(new LocationRequestUpdate(1, request, null, null,
                locationCallbackTransport.asBinder(),
                fusedLocationCallback != null ? fusedLocationCallback.asBinder() : null));
    }

    public final void flushLocations(FusedLocationCallback callback) throws RemoteException {
        this.serviceProvider.ensureConnected();
        this.serviceProvider.getService().flushLocations(callback);
    }

    /**
     * A key with no stored transport is a no-op that makes no service call. The transport is
     * released before the service call, so a RemoteException still leaves the callback detached
     * and out of the map.
     */
    public final void removeLocationCallback(ListenerHolder.ListenerKey<LocationCallback> listenerKey,
            FusedLocationCallback callback)
            throws RemoteException {
        this.serviceProvider.ensureConnected();
        com.google.android.gms.common.internal.Preconditions.checkNotNull(listenerKey, "Invalid null listener key");
        synchronized (this.locationCallbacks) {
            LocationCallbackTransport remove = this.locationCallbacks.remove(listenerKey);
            if (remove != null) {
                remove.release();
                this.serviceProvider.getService()
                        .updateLocationRequest(LocationRequestUpdate.removeCallback(remove, callback));
            }
        }
    }
}
