package app.location.internal;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

final class SetMockLocationOperation extends LocationApiOperation {
    private final Location location;

    SetMockLocationOperation(FusedLocationApiImpl api, com.google.android.gms.common.api.GoogleApiClient client, Location value) {
        super(client);
        this.location = value;
    }

    /**
     * Status.RESULT_SUCCESS is reported only after setMockLocation returns. apiClient must be a
     * LocationApiClient, or the cast throws.
     */
    @Override
    protected final void s(com.google.android.gms.common.api.Api.AnyClient apiClient)
            throws RemoteException {
        ((LocationApiClient) apiClient).setMockLocation(this.location);
        a(Status.RESULT_SUCCESS);
    }
}
