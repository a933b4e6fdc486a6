/*
 * Checks that an ExtensionRegistryLite built from another registry sees later additions to the
 * source's extensionsByNumber map yet rejects writes of its own, and that registries built from
 * the empty registry or with true start empty.
 */
package proto.base;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ExtensionRegistryTest {
    @Test
    public void copiesAreReadOnlyViewsOfTheSource() {
        ExtensionRegistryLite source = new ExtensionRegistry();
        ExtensionRegistryLite copy = new ExtensionRegistryLite(source);
        source.extensionsByNumber.put(1, "ext");
        assertEquals("ext", copy.extensionsByNumber.get(1));
        assertThrows(UnsupportedOperationException.class, () -> copy.extensionsByNumber.put(2, "x"));
        assertTrue(new ExtensionRegistryLite(ExtensionRegistryLite.EMPTY_REGISTRY).extensionsByNumber.isEmpty());
        assertTrue(new ExtensionRegistry(true).extensionsByNumber.isEmpty());
    }
}
