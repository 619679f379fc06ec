package streetview.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import b1.a_2;

import com.google.android.gms.maps.model.StreetViewSource;

public final class StreetViewSourceCreator implements Parcelable.Creator {
    public StreetViewSourceCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.I(parcel);
        int type = 0;

        // Only field 2 is read, as the source type. Every other id goes to a_2.H. Without field 2
        // the type stays 0.
        while (parcel.dataPosition() < end) {
            int header = a_2.A(parcel);
            if (a_2.u(header) != 2) {
                a_2.H(parcel, header);
            } else {
                type = a_2.C(parcel, header);
            }
        }

        a_2.t(parcel, end);
        return new StreetViewSource(type);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StreetViewSource[size];
    }
}
