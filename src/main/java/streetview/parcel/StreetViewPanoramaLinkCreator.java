package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import b1.a_2;

import com.google.android.gms.maps.model.StreetViewPanoramaLink;

public final class StreetViewPanoramaLinkCreator implements Parcelable.Creator {
    public StreetViewPanoramaLinkCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.I(parcel);
        float bearing = 0.0F;
        String panoId = null;

        // Field 2 is the panorama id and field 3 the bearing, in any order. A missing id leaves
        // panoId null, a missing bearing leaves 0, and a repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = a_2.A(parcel);
            int fieldId = a_2.u(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    a_2.H(parcel, header);
                } else {
                    bearing = a_2.y(parcel, header);
                }
            } else {
                panoId = a_2.o(parcel, header);
            }
        }

        a_2.t(parcel, end);
        return new StreetViewPanoramaLink(panoId, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLink[size];
    }
}
