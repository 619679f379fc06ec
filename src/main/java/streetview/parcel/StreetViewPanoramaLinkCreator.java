/*
 * Rebuilds a StreetViewPanoramaLink from a SafeParcel by walking field headers until the end
 * position from the object header: id 2 is read as the panorama id string, id 3 as the bearing
 * float, and any other id is skipped.
 */
package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
    public StreetViewPanoramaLinkCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        float bearing = 0.0F;
        // Without field 2 the panorama id stays null, and without field 3 the bearing stays 0.0.
        String panoId = null;

        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    bearing = SafeParcelReader.readFloat(parcel, header);
                }
            } else {
                panoId = SafeParcelReader.createString(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StreetViewPanoramaLink(panoId, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        // newArray gives Parcelable array creation the concrete element type.
        return new StreetViewPanoramaLink[size];
    }
}
