package testsupport;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Lets android.widget.Filter work as on a device (filtering on its own thread, results on the
 * thread that made it, the main thread) instead of Robolectric's shadow, which filters on the
 * caller's thread.
 */
@Implements(Filter.class)
public class RealFilter {
}
