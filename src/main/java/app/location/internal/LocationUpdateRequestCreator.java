/*
 * Reads a LocationUpdateRequest back from a SafeParcel by collecting fields 1 to 4 up to the
 * object's end. It passes the raw binders to the constructor, which wraps them.
 */
package app.location.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class LocationUpdateRequestCreator
        implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        int x = SafeParcelReader.validateObjectHeader(in);
        // A missing version field defaults to 1, while missing request and binder fields stay
        // null.
        int i = 1;
        LocationRequestInternal locationRequestInternal = null;
        IBinder iBinder = null;
        IBinder iBinder2 = null;
        // The loop runs to the end offset from the header and skips unknown ids; ensureAtEnd then
        // rejects a read that overran that offset or stopped short of it.
        while (in.dataPosition() < x) {
            int positionAndSize = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(positionAndSize)) {
                case 1:
                    i = SafeParcelReader.readInt(in, positionAndSize);
                    break;
                case 2:
                    locationRequestInternal = SafeParcelReader.createParcelable(in, positionAndSize,
                            LocationRequestInternal.CREATOR);
                    break;
                case 3:
                    iBinder = SafeParcelReader.readIBinder(in, positionAndSize);
                    break;
                case 4:
                    iBinder2 = SafeParcelReader.readIBinder(in, positionAndSize);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, positionAndSize);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(in, x);
        return new LocationUpdateRequest(i, locationRequestInternal, iBinder, iBinder2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationUpdateRequest[size];
    }
}
