package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import I1.a_2;

import com.google.android.gms.appset.zza;

public final class AppSetIdCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = a_2.B(parcel);
        String firstField = null;
        String secondField = null;
        while (parcel.dataPosition() < end) {
            int header = a_2.t(parcel);
            switch (a_2.l(header)) {
                case 1:
                    firstField = a_2.f(parcel, header);
                    break;
                case 2:
                    secondField = a_2.f(parcel, header);
                    break;
                default:
                    a_2.A(parcel, header);
                    break;
            }
        }
        a_2.k(parcel, end);
        return new zza(firstField, secondField);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zza[i];
    }
}
