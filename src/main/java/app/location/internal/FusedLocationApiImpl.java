/*
 * Implements the fused location provider calls by building one operation object per call and
 * submitting it through the GoogleApiClient the caller passes in. The class keeps no state, and
 * each method hands itself and the client to the operation, so results and failures come only from
 * how the client runs that operation.
 */
package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;

/**
 * Each call packs its arguments into an operation and hands it to the client's execute. The returned PendingResult
 * is whatever execute returns.
 */
public final class FusedLocationApiImpl implements com.google.android.gms.location.FusedLocationProviderApi {
    @Override
    public final PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            PendingIntent pendingIntent) {
        return client.execute(new RequestLocationUpdatesOperation(
                this, client, request, pendingIntent));
    }

    @Override
    public final PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
            PendingIntent pendingIntent) {
        return client
                .execute(new RemoveLocationUpdatesOperation(this, client, pendingIntent));
    }

    @Override
    public final PendingResult<Status> setMockMode(GoogleApiClient client,
            boolean isMocked) {
        return client
                .execute(new SetMockModeOperation(this, client, isMocked));
    }

    /**
     * SetMockLocationOperation reports RESULT_SUCCESS only after the client's setMockLocation call
     * returns, so the PendingResult reflects that call rather than this method.
     */
    @Override
    public final PendingResult<Status> setMockLocation(GoogleApiClient client, Location value) {
        return client.execute(new SetMockLocationOperation(this, client, value));
    }

    @Override
    public final PendingResult<Status> flushLocations(GoogleApiClient client) {
        return client.execute(
                new FlushLocationsOperation(this, client));
    }
}
