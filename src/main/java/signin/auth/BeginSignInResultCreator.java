/*
 * Rebuilds a BeginSignInResult from a Parcel of tagged fields: it reads where the object ends,
 * walks each field header up to that point, keeps field 1 as a PendingIntent and skips any other,
 * then checks the read stopped exactly at the end.
 */
package signin.auth;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.BeginSignInResult;

import parcelio.ParcelFieldReader;

/** Creates BeginSignInResult from a Parcel. */
public final class BeginSignInResultCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    int validate = ParcelFieldReader.readObjectEnd(in);

    // Stays null if field 1 never appears, and the result is built with it as is.
    PendingIntent pendingIntent = null;

    while (in.dataPosition() < validate) {
      int header = ParcelFieldReader.readHeader(in);
      switch (ParcelFieldReader.getFieldId(header)) {
        case 1:
          pendingIntent = (PendingIntent) ParcelFieldReader.createParcelable(in, header, PendingIntent.CREATOR);
          break;
        default:
          ParcelFieldReader.skipUnknownField(in, header);
      }
    }
    ParcelFieldReader.ensureAtEnd(in, validate);
    return new BeginSignInResult(pendingIntent);
  }

  @Override
  public final Object[] newArray(int size) {
    return new BeginSignInResult[size];
  }
}
