/*
 * A parcelable update sent to the location service: a version int, an optional
 * LocationRequestInternal, and two optional binders for a location callback and a
 * FusedLocationCallback. The constructor turns raw binders into interfaces, and writeToParcel
 * turns them back into binders under SafeParcel ids 1 to 4, which LocationUpdateRequestCreator
 * reads.
 */
package app.location.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationUpdateRequest
        extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<LocationUpdateRequest> CREATOR = new LocationUpdateRequestCreator();
    private int version;
    private LocationRequestInternal request;
    private com.google.android.gms.location.o0_2 locationCallback;
    private FusedLocationCallback fusedLocationCallback;

    /**
     * Either binder may be null, which leaves the matching field null.
     */
    LocationUpdateRequest(int version, LocationRequestInternal request, IBinder locationCallback,
            IBinder fusedLocationCallback) {
        this.version = version;
        this.request = request;
        FusedLocationCallback fusedLocationCallback2 = null;
        this.locationCallback = locationCallback == null ? null
                : com.google.android.gms.location.p0_2.l(locationCallback);
        // A binder from this process returns the real FusedLocationCallback from
        // queryLocalInterface, and that object is used directly; a remote binder is wrapped in
        // FusedLocationCallbackProxy.
        if (!(fusedLocationCallback == null)) {
            IInterface queryLocalInterface = fusedLocationCallback
                    .queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            fusedLocationCallback2 = queryLocalInterface instanceof FusedLocationCallback
                    ? (FusedLocationCallback) queryLocalInterface
                    : new FusedLocationCallbackProxy(fusedLocationCallback);
        }
        this.fusedLocationCallback = fusedLocationCallback2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int b = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1, this.version);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        // A null interface is written as a null binder, and with the last argument false that
        // field is left out of the parcel, so the creator passes null for it.
        IInterface iInterface = this.locationCallback;
        IBinder iBinder = null;
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
                .writeIBinder(parcel, 3, iInterface == null ? null : iInterface.asBinder(),
                        false);
        FusedLocationCallback fusedLocationCallback = this.fusedLocationCallback;
        if (!(fusedLocationCallback == null)) {
            iBinder = fusedLocationCallback.asBinder();
        }
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder(parcel, 4, iBinder, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, b);
    }
}
