/*
 * Holds a single map of extensions. The no-argument constructor makes a new mutable map and the
 * boolean one an immutable empty map. The copy constructor wraps the other registry's map
 * read-only, or uses an empty map when given EMPTY_REGISTRY.
 */
package proto.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExtensionRegistryLite {
    public static final ExtensionRegistryLite EMPTY_REGISTRY = new ExtensionRegistryLite(true);
    public final Map<Object, Object> extensionsByNumber;

    public ExtensionRegistryLite() {
        this.extensionsByNumber = new HashMap();
    }

    public ExtensionRegistryLite(ExtensionRegistryLite other) {
        this.extensionsByNumber = other == EMPTY_REGISTRY ? Collections.emptyMap() : Collections.unmodifiableMap(other.extensionsByNumber);
    }

    public ExtensionRegistryLite(boolean empty) {
        this.extensionsByNumber = Collections.emptyMap();
    }
}
