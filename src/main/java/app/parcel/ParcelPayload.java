package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import extras.ExtraInfo;
import parcelio.AbstractParcelable;
import result.ResultStatus;
import writer.ParcelWriter;

public final class ParcelPayload extends AbstractParcelable {

    public static final Parcelable.Creator<ParcelPayload> CREATOR = new ParcelPayloadCreator();

    public final ResultStatus header;
    public final int kind;
    public final ExtraInfo extras;

    /**
     * Default payload: kind 1, a header built from status 8 with no second argument, and no
     * extras.
     */
    public ParcelPayload() {
        super();
        header = new ResultStatus(8, null);
        kind = 1;
        extras = null;
    }

    public ParcelPayload(int kind, ResultStatus header, ExtraInfo extras) {
        this.kind = kind;
        this.header = header;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields use ids 1 to 3; ParcelPayloadCreator reads them back by the same ids, so both
        // sides must change together.
        int start = ParcelWriter.beginObject(parcel, 20293);
        int kind = this.kind;
        // field 1 is a plain 4-byte int
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(kind);
        ParcelWriter.writeParcelable(parcel, 2, header, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, extras, flags, false);
        ParcelWriter.endObject(parcel, start);
    }
}
