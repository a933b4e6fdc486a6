/*
 * Checks the Checks helpers: clamp holds a value within inclusive bounds, checkArgument and fail
 * throw ValidationException with the given message, which fail prefixes, and bundle values are
 * stored under the key "value" and read back by type, with the default when missing and
 * IllegalStateException when the stored value is not of the asked type.
 */
package app.util;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.exception.ValidationException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
    @Test
    public void checksClampAndFail() {
        assertEquals(10, Checks.clamp(12, 0, 10));
        assertEquals(0, Checks.clamp(-3, 0, 10));
        assertEquals(5, Checks.clamp(5, 0, 10));
        Checks.checkArgument(true, "unused");
        assertEquals("bad", assertThrows(ValidationException.class, () -> Checks.checkArgument(false, "bad")).getMessage());
        // A null message stays null rather than becoming text.
        assertNull(assertThrows(ValidationException.class, () -> Checks.checkArgument(false, null)).getMessage());
        // fail puts "Should never reach here: " before its message.
        assertEquals("Should never reach here: why", assertThrows(ValidationException.class, () -> Checks.fail("why")).getMessage());
    }

    @Test
    public void bundleValuesKeepTheirType() {
        Bundle bundle = new Bundle();
        assertEquals("none", Checks.getBundleValue(bundle, "value", String.class, "none"));
        Checks.putBundleValue(bundle, 7L);
        assertEquals(7L, (long) Checks.getBundleValue(bundle, "value", Long.class, 0L));
        // Asking for Number accepts the stored Long, since Long is a Number.
        assertEquals(7L, Checks.getBundleValue(bundle, "value", Number.class, 0));
        assertThrows(IllegalStateException.class, () -> Checks.getBundleValue(bundle, "value", String.class, null));
        Checks.putBundleValue(bundle, 2.5);
        assertEquals(2.5, bundle.getDouble("value"), 0);
        Checks.putBundleValue(bundle, true);
        // A boolean is stored as its string form, not as a boolean.
        assertEquals("true", bundle.getString("value"));
    }
}
