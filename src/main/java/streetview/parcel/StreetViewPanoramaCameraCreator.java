/*
 * Rebuilds a StreetViewPanoramaCamera from a SafeParcel. The object header gives the end position,
 * each field header is read and dispatched by id to zoom, tilt or bearing, and unrecognised ids
 * are skipped so extra fields do not stop the read.
 */
package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanoramaCameraCreator implements Parcelable.Creator {
    public StreetViewPanoramaCameraCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep 0.0; if an id appears twice, the later value wins.
        float zoom = 0.0F;
        float tilt = 0.0F;
        float bearing = 0.0F;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field ids map as 2 zoom, 3 tilt, 4 bearing, and the constructor takes them in that
            // same order.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        bearing = SafeParcelReader.readFloat(parcel, header);
                    }
                } else {
                    tilt = SafeParcelReader.readFloat(parcel, header);
                }
            } else {
                zoom = SafeParcelReader.readFloat(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StreetViewPanoramaCamera(zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaCamera[size];
    }
}
