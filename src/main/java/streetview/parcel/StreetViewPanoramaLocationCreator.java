package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import b1.a_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLink;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public final class StreetViewPanoramaLocationCreator
        implements Parcelable.Creator {
    public StreetViewPanoramaLocationCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.I(parcel);
        StreetViewPanoramaLink[] links = null;
        LatLng position = null;
        String panoId = null;
        // Field 2 is the link array, 3 the position and 4 the panorama id. Any of them may be
        // absent, which leaves null in the constructed location.
        while (parcel.dataPosition() < end) {
            int header = a_2.A(parcel);
            int fieldId = a_2.u(header);
            if (fieldId == 2) {
                // Each element of the nested array is built by StreetViewPanoramaLink.CREATOR.
                links = (StreetViewPanoramaLink[]) a_2.r(parcel, header, StreetViewPanoramaLink.CREATOR);
            } else if (fieldId == 3) {
                position = (LatLng) a_2.n(parcel, header, LatLng.CREATOR);
            } else if (fieldId != 4) {
                a_2.H(parcel, header);
            } else {
                panoId = a_2.o(parcel, header);
            }
        }
        a_2.t(parcel, end);
        return new StreetViewPanoramaLocation(links, position, panoId);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaLocation[size];
    }
}
