package app.location.internal;

import android.app.PendingIntent;
import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.d_2;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.location.LocationRequest;

/**
 * Each call packs its arguments into an operation and hands it to the client's h. The returned e_2
 * is whatever h returns.
 */
public final class FusedLocationApiImpl implements com.google.android.gms.location.c_2 {
    @Override
    public final e_2<Status> a(d_2 client, LocationRequest request,
            PendingIntent pendingIntent) {
        return client.h(new RequestLocationUpdatesOperation(
                this, client, request, pendingIntent));
    }

    @Override
    public final e_2<Status> b(d_2 client,
            PendingIntent pendingIntent) {
        return client
                .h(new RemoveLocationUpdatesOperation(this, client, pendingIntent));
    }

    @Override
    public final e_2<Status> c(d_2 client,
            boolean isMocked) {
        return client
                .h(new SetMockModeOperation(this, client, isMocked));
    }

    @Override
    public final e_2<Status> d(d_2 client, Location value) {
        return client.h(new SetMockLocationOperation(this, client, value));
    }

    @Override
    public final e_2<Status> e(d_2 client) {
        return client.h(
                new FlushLocationsOperation(this, client));
    }
}
