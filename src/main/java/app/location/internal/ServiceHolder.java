/*
 * Adapts a LocationServiceClient to ServiceProvider: ensureConnected runs the client's connection
 * check, and getService returns the bound service cast to LocationService.
 */
package app.location.internal;

import android.os.IInterface;

final class ServiceHolder implements ServiceProvider {
    private final LocationServiceClient client;

    ServiceHolder(LocationServiceClient client) {
        this.client = client;
    }

    @Override
    public final void ensureConnected() {
        this.client.checkConnected();
    }

    @Override
    public final IInterface getService() {
        return (LocationService) client.getService();
    }
}
