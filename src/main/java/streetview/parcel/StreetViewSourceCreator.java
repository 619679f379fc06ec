/*
 * Rebuilds a StreetViewSource from a SafeParcel, reading a single int source type from field
 * headers that end at the position the object header reports.
 */
package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.StreetViewSource;

public final class StreetViewSourceCreator implements Parcelable.Creator {
    public StreetViewSourceCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop; the loop reads headers until the data
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int type = 0;

        // Only field 2 is read, as the source type. Every other id goes to SafeParcelReader.skipUnknownField. Without field 2
        // the type stays 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                type = SafeParcelReader.readInt(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // No range check happens here; any int read, or the default 0, is handed to the
        // constructor.
        return new StreetViewSource(type);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewSource[size];
    }
}
