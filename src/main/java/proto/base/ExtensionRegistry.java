/*
 * Registry subclass whose static block builds an empty instance at class load. The boolean
 * constructor passes EMPTY_REGISTRY up, so the inherited map becomes the shared empty map.
 */
package proto.base;

import java.util.Collections;
import java.util.HashMap;

public class ExtensionRegistry extends ExtensionRegistryLite {
    public static final int DEFAULT_TAG = 0;

    static {
        new ExtensionRegistry(true);
    }

    public ExtensionRegistry() {
        new HashMap();
        new HashMap();
        new HashMap();
        new HashMap();
    }

    public ExtensionRegistry(boolean empty) {
        super(ExtensionRegistryLite.EMPTY_REGISTRY);
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptyMap();
        Collections.emptyMap();
    }
}
