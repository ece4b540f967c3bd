/*
 * Rebuilds a LocationRequestInternal from a SafeParcel by reading field headers up to the object's
 * end position. It starts from the shared defaults, so any field missing from the parcel keeps its
 * default.
 */
package app.location.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class LocationRequestInternalCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        // x is the end offset of this object's data; the loop stops there, and ensureAtEnd checks
        // that reading stopped exactly at it.
        int x = SafeParcelReader.validateObjectHeader(in);
        com.google.android.gms.location.g0_2 locationRequest = LocationRequestInternal.DEFAULT_REQUEST;
        List<com.google.android.gms.common.internal.ClientIdentity> list = LocationRequestInternal.EMPTY_CLIENTS;
        // A tag missing from the parcel stays null.
        String str = null;
        while (in.dataPosition() < x) {
            int positionAndSize = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(positionAndSize)) {
                case 1:
                    locationRequest = SafeParcelReader
                            .createParcelable(in, positionAndSize, com.google.android.gms.location.g0_2.CREATOR);
                    break;
                case 2:
                    list = SafeParcelReader
                            .createTypedList(in, positionAndSize, com.google.android.gms.common.internal.ClientIdentity.CREATOR);
                    break;
                case 3:
                    str = SafeParcelReader.createString(in, positionAndSize);
                    break;
                // An unknown field id is skipped by its recorded size, so a parcel with extra
                // fields can still be read.
                default:
                    SafeParcelReader.skipUnknownField(in, positionAndSize);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, x);
        return new LocationRequestInternal(locationRequest, list, str);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationRequestInternal[size];
    }
}
