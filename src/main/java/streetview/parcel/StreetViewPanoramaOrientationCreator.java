package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import b1.a_2;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public final class StreetViewPanoramaOrientationCreator implements Parcelable.Creator {
    public StreetViewPanoramaOrientationCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.I(parcel);
        float tilt = 0.0F;
        float bearing = 0.0F;

        // Field 2 is tilt and field 3 is bearing, matching the constructor's argument order.
        // Absent fields stay 0, and a repeated id keeps its last value.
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
                tilt = a_2.y(parcel, header);
            }
        }

        a_2.t(parcel, end);
        return new StreetViewPanoramaOrientation(tilt, bearing);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewPanoramaOrientation[size];
    }
}
