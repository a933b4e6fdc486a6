package app.exception;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DecimalFormatsTest {
    @Test
    public void keepsAtMostOneDecimal() {
        assertEquals("2.5", DecimalFormats.format.format(2.46));
        assertEquals("3", DecimalFormats.format.format(3.0));
    }
}
