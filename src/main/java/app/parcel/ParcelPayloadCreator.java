package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import extras.ExtraInfo;
import parcelio.ParcelReader;
import result.ResultStatus;

/**
 * Reads fields by id until the object's end, so write order does not matter; fields that are
 * absent stay 0 or null.
 */
public final class ParcelPayloadCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
    int val = 0;
    final int end = ParcelReader.readHeader(parcel);
    int kind = 0;
    ResultStatus header = null;
    ExtraInfo extras = null;
    while (parcel.dataPosition() < end) {
      val = parcel.readInt();
      // The low 16 bits of each field header hold the field id; unknown ids are skipped.
      switch (0xFFFF & val) {
        case 1:
          kind = ParcelReader.readInt(parcel, val);
          break;
        case 2:
          header = ParcelReader.createParcelable(parcel, val, ResultStatus.CREATOR);
          break;
        case 3:
          extras = ParcelReader.createParcelable(parcel, val, ExtraInfo.CREATOR);
          break;
        default:
          ParcelReader.skipField(parcel, val);
          break;
      }
    }
    ParcelReader.ensureAtEnd(parcel, end);
    return new ParcelPayload(kind, header, extras);
  }

  @Override
  public final Object[] newArray(final int i) {
    return new ParcelPayload[i];
  }
}
