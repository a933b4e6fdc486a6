/*
 * Rebuilds a ParcelPayload from a safe-parcel object by reading field headers until the object's
 * end and dispatching on the field id. Fields that never appear keep kind 0 and null values, which
 * differs from ParcelPayload's no-arg default of kind 1.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
    int val = 0;
    final int end = SafeParcelReader.validateObjectHeader(parcel);
    int kind = 0;
    ConnectionResult header = null;
    ResolveAccountResponse extras = null;
    while (parcel.dataPosition() < end) {
      val = parcel.readInt();
      // The low 16 bits of each header are the field id; ids other than 1 to 3 are skipped by
      // their encoded size.
      switch (0xFFFF & val) {
        case 1:
          kind = SafeParcelReader.readInt(parcel, val);
          break;
        case 2:
          header = SafeParcelReader.createParcelable(parcel, val, ConnectionResult.CREATOR);
          break;
        case 3:
          extras = SafeParcelReader.createParcelable(parcel, val, ResolveAccountResponse.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, val);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new ParcelPayload(kind, header, extras);
  }

  @Override
  public final Object[] newArray(final int i) {
    return new ParcelPayload[i];
  }
}
