package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import b1.a_2;

import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public final class StreetViewPanoramaCameraCreator implements Parcelable.Creator {
    public StreetViewPanoramaCameraCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.I(parcel);
        float zoom = 0.0F;
        float tilt = 0.0F;
        float bearing = 0.0F;

        // Reads fields until the data position reaches end. Ids 2, 3 and 4 fill zoom, tilt and
        // bearing in any order. A repeated id keeps its last value, and a missing one stays 0.
        while (parcel.dataPosition() < end) {
            int header = a_2.A(parcel);
            int fieldId = a_2.u(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        a_2.H(parcel, header);
                    } else {
                        bearing = a_2.y(parcel, header);
                    }
                } else {
                    tilt = a_2.y(parcel, header);
                }
            } else {
                zoom = a_2.y(parcel, header);
            }
        }

        a_2.t(parcel, end);
        return new StreetViewPanoramaCamera(zoom, tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaCamera[size];
    }
}
