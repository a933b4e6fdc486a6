package text;

/**
 * String helpers of the app.
 */
public class StringUtils {

    /** A builder that starts with the given text, for log and error lines. */
    public static StringBuilder builder(String start) {
        // A new builder on each call, so callers may append to it freely.
        return new StringBuilder(start);
    }
}
