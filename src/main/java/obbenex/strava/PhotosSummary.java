package obbenex.strava;

import androidx.annotation.Keep;

import json.JsonBuilder;

@Keep
public class PhotosSummary {
    public int count;
    public PhotosSummary_primary primary;
    public boolean use_primary_photo;

    /**
     * Null when there is no primary photo.
     */
    public String getFilename() {
        return this.primary == null ? null : this.primary.getFilename();
    }

    public String getUrl() {
        return this.primary == null ? null : this.primary.getUrl();
    }

    @Override
    public String toString() {
        JsonBuilder builder = new JsonBuilder();
        builder.prettyPrinting = true;
        return builder.create().toJson(this);
    }
}
