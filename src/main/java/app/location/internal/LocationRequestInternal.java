package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A request for location updates, from a particular client
 */
public final class LocationRequestInternal
        extends c4.a_2 {
    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();
    /**
     * The creator falls back to these when a parcel lacks field 1 or 2. Every such instance shares
     * one immutable list.
     */
    static final List<b4.d_2> EMPTY_CLIENTS = Collections.emptyList();
    static final com.google.android.gms.location.g0_2 DEFAULT_REQUEST = new com.google.android.gms.location.g0_2();
    private com.google.android.gms.location.g0_2 request;
    private List<b4.d_2> clients;
    private String tag;

    LocationRequestInternal(com.google.android.gms.location.g0_2 request, List<b4.d_2> clientSettings, String tag) {
        this.request = request;
        this.clients = clientSettings;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LocationRequestInternal)) {
            return false;
        }
        LocationRequestInternal locationRequestInternal = (LocationRequestInternal) obj;
        return b4.o_2.a(this.request, locationRequestInternal.request) &&
                b4.o_2.a(this.clients, locationRequestInternal.clients) &&
                b4.o_2.a(this.tag, locationRequestInternal.tag);
    }

    @Override
    public final int hashCode() {
        // Only the request is hashed, which is consistent with equals because equals also requires
        // equal requests. A null request makes this throw.
        return this.request.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int b = c4.b_2.a(parcel);
        // Field numbers 1 to 3 must match the cases in LocationRequestInternalCreator.
        c4.b_2.o(parcel, 1, this.request, flags, false);
        c4.b_2.t(parcel, 2, this.clients, false);
        c4.b_2.q(parcel, 3, this.tag, false);
        c4.b_2.b(parcel, b);
    }
}
