package auth.scope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScopeConstantsTest {
    @Test
    public void loadsWithItsScopesAndConverter() {
        assertTrue(ScopeConstants.PROFILE_CONVERTER instanceof ObjectConverter);
    }
}
