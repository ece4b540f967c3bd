/*
 * Configures a GmsClient connection to the Google Play services location manager. It supplies the
 * bind action, the expected interface descriptor, a minimum services version and extra request
 * arguments carrying the client name. Once the client is bound, createServiceInterface turns the
 * binder into a LocationService, and serviceHolder exposes that service, with a connection check,
 * to ServiceProvider users.
 */
package app.location.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

/**
 * The LocationServiceClient wraps the connection to Google Play Services.
 */
public class LocationServiceClient extends com.google.android.gms.common.internal.GmsClient {
    /**
     * Intent action used to bind to the location service; getStartServiceAction returns it unchanged.
     */
    private static final String START_SERVICE_ACTION = "com.google.android.location.internal" +
            ".GoogleLocationManagerService.START";
    /**
     * Sent to the service under the key client_name by getGetServiceRequestExtraArgs.
     */
    private final String clientName;

    /**
     * Wraps this client, so that ensureConnected and getService use this client's own connection
     * state.
     */
    protected final ServiceProvider<LocationService> serviceHolder = new ServiceHolder(this);

    public LocationServiceClient(Context context, Looper looper,
            com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks callbacks,
            com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener connectionFailedListener, String clientName,
            com.google.android.gms.common.internal.ClientSettings clientSettings) {
        // The constant and the settings go straight to GmsClient, which reports connection events
        // to the callbacks and the failure listener.
        super(context, looper, 23, clientSettings, callbacks, connectionFailedListener);
        this.clientName = clientName;
    }

    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("client_name", this.clientName);
        return bundle;
    }

    @Override
    protected String getServiceDescriptor() {
        // createServiceInterface queries the binder with this same descriptor, so the two strings must stay identical.
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    protected String getStartServiceAction() {
        return START_SERVICE_ACTION;
    }

    @Override
    public int getMinApkVersion() {
        return 11925000;
    }

    @Override
    protected IInterface createServiceInterface(IBinder iBinder) {
        // Prefer the in-process implementation, otherwise wrap the remote binder
        return iBinder == null ? null
                : (IInterface) (iBinder.queryLocalInterface(
                "com.google.android.gms.location.internal.IGoogleLocationManagerService"))
                instanceof LocationService
                        ?
                        ((LocationService) iBinder
                                .queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService"))
                        : new LocationServiceProxy(iBinder);
    }
}
