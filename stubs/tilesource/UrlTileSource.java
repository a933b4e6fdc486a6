// Stand-in for the map renderer's URL tile source: the server, path template and zoom range from its builder; no tile is fetched.
package tilesource;

public class UrlTileSource {
    public final String url;
    public final String path;
    public final int zoomMax;

    public UrlTileSource(Builder<?> builder) {
        url = builder.url;
        path = builder.path;
        zoomMax = builder.zoomMax;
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
