/*
 * A parcelable bundle of a g0_2, a list of ClientIdentity entries and a tag. It is written in
 * SafeParcel form under field ids 1 to 3, which LocationRequestInternalCreator reads back.
 * Equality compares all three fields, while the hash uses only the request.
 */
package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * A request for location updates, from a particular client
 */
public final class LocationRequestInternal
        extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationRequestInternal> CREATOR = new LocationRequestInternalCreator();
    /**
     * The creator starts from these defaults for fields 1 and 2. EMPTY_CLIENTS is immutable, so a
     * list left at this default cannot be added to.
     */
    static final List<com.google.android.gms.common.internal.ClientIdentity> EMPTY_CLIENTS = Collections.emptyList();
    static final com.google.android.gms.location.g0_2 DEFAULT_REQUEST = new com.google.android.gms.location.g0_2();
    private com.google.android.gms.location.g0_2 request;
    private List<com.google.android.gms.common.internal.ClientIdentity> clients;
    private String tag;

    LocationRequestInternal(com.google.android.gms.location.g0_2 request, List<com.google.android.gms.common.internal.ClientIdentity> clientSettings, String tag) {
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
        return com.google.android.gms.common.internal.Objects.equal(this.request, locationRequestInternal.request) &&
                com.google.android.gms.common.internal.Objects.equal(this.clients, locationRequestInternal.clients) &&
                com.google.android.gms.common.internal.Objects.equal(this.tag, locationRequestInternal.tag);
    }

    /**
     * Hashing only the request stays consistent with equals, since equal objects have equal
     * requests; it dereferences request, so a null request throws here.
     */
    @Override
    public final int hashCode() {
        return this.request.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // These field ids must match the creator's switch cases. b marks the header so that
        // finishObjectHeader can fill in the object's length.
        int b = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null value is left out of the parcel, so a null request
        // or client list comes back from the creator as DEFAULT_REQUEST or EMPTY_CLIENTS.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 1, this.request, flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 2, this.clients, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 3, this.tag, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, b);
    }
}
