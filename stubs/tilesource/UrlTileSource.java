// Stand-in for the map renderer's URL tile source, built from its builder's server, path template and zoom range; no tile is fetched.
package tilesource;

public class UrlTileSource {
    public UrlTileSource(Builder<?> builder) {
    }

    public static class Builder<T extends Builder<T>> {
        public String url;
        public final String path;
        public int zoomMax;

        public Builder(String url, String path) {
            this.url = url;
            this.path = path;
        }
    }
}
