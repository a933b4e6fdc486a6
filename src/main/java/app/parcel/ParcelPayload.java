/*
 * Holds a kind number, a ConnectionResult header and an optional ResolveAccountResponse, and
 * writes them as a safe-parcel object with field ids 1, 2 and 3. ParcelPayloadCreator reads the
 * same ids back, so the two must change together.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ParcelPayload extends AbstractSafeParcelable {

    /**
     * Android finds this creator by the CREATOR name when unparceling.
     */
    public static final Parcelable.Creator<ParcelPayload> CREATOR = new ParcelPayloadCreator();

    public final ConnectionResult header;
    public final int kind;
    public final ResolveAccountResponse extras;

    /**
     * Default payload: kind 1, a header ConnectionResult INTERNAL_ERROR (8) with no resolution,
     * and no extras.
     */
    public ParcelPayload() {
        super();
        header = new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null);
        kind = 1;
        extras = null;
    }

    public ParcelPayload(int kind, ConnectionResult header, ResolveAccountResponse extras) {
        this.kind = kind;
        this.header = header;
        this.extras = extras;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Returns the header's start position, which finishObjectHeader needs to fill in the
        // object's total length.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // field 1 is a plain 4-byte int
        SafeParcelWriter.writeInt(parcel, 1, kind);
        // With writeNull false, a null value writes nothing, so the reader keeps its null default.
        SafeParcelWriter.writeParcelable(parcel, 2, header, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, extras, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
