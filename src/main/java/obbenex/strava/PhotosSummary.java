/*
 * Photo summary whose filename and URL getters delegate to the primary photo and return null when
 * there is none. toString renders the whole object as pretty-printed JSON through Gson.
 */
package obbenex.strava;

import androidx.annotation.Keep;

import com.google.gson.GsonBuilder;

@Keep
public class PhotosSummary {
    public int count;
    public PhotosSummary_primary primary;
    public boolean use_primary_photo;

    public String getFilename() {
        return this.primary == null ? null : this.primary.getFilename();
    }

    public String getUrl() {
        return this.primary == null ? null : this.primary.getUrl();
    }

    @Override
    public String toString() {
        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create().toJson(this);
    }
}
