package types;

/**
 * Names of the cache folders under the app files directory, by cache type.
 */
public class CacheTypes {
    /** Responses of the service's REST API, kept by StravaApi. */
    public static final int API = 1;
    /** Downloaded images, kept by ImageDownloadTask. */
    public static final int IMAGES = 2;

    public static String nameOf(int type) {
        switch (type) {
            case API:
                return "api";
            case IMAGES:
                return "images";
            default:
                // Other types get a numbered name, e.g. 3 gives "cache3", so they never share the
                // api or images folder.
                return "cache" + type;
        }
    }
}
