/*
 * Rebuilds a StreetViewPanoramaOrientation from a SafeParcel, reading fields until the end
 * position given by the object header: id 2 becomes tilt, id 3 becomes bearing, and other ids are
 * skipped.
 */
package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public final class StreetViewPanoramaOrientationCreator implements Parcelable.Creator {
    public StreetViewPanoramaOrientationCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both angles default to 0.0 when their field is missing; a repeated id keeps the last
        // value.
        float tilt = 0.0F;
        float bearing = 0.0F;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Unlike StreetViewPanoramaCameraCreator, where id 2 is zoom, here id 2 is tilt and id
            // 3 is bearing.
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    bearing = SafeParcelReader.readFloat(parcel, header);
                }
            } else {
                tilt = SafeParcelReader.readFloat(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StreetViewPanoramaOrientation(tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOrientation[size];
    }
}
