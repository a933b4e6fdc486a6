/*
 * Round-trips ParcelPayload through a Parcel and checks that kind, header and extras come back,
 * with extras set and with the no-argument defaults. roundTrip writes the payload, rewinds the
 * parcel and reads it back through CREATOR.
 */
package app.parcel;

import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParcelPayloadTest {
    static ParcelPayload roundTrip(ParcelPayload payload) {
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        // Without rewinding, reading would start after the data just written.
        parcel.setDataPosition(0);
        return ParcelPayload.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void readsBackWhatWasWritten() {
        ResolveAccountResponse extras = new ResolveAccountResponse(new ConnectionResult(4)).setSaveDefaultAccount(true);
        ParcelPayload back = roundTrip(new ParcelPayload(3, new ConnectionResult(7), extras));
        assertEquals(3, back.kind);
        assertEquals(new ConnectionResult(7), back.header);
        assertEquals(4, back.extras.getConnectionResult().getErrorCode());
        assertTrue(back.extras.getSaveDefaultAccount());
        // The no-argument payload comes back as kind 1, error code 8 and null extras, so its
        // defaults survive the trip and absent extras read back as null.
        ParcelPayload plain = roundTrip(new ParcelPayload());
        assertEquals(1, plain.kind);
        assertEquals(8, plain.header.getErrorCode());
        assertNull(plain.extras);
    }
}
