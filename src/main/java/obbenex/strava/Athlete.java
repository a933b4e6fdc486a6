/*
 * Keep-annotated athlete record with display helpers: two short-name formatters, a profile link
 * built from the numeric id, and a nullable metric flag read from the private measurement
 * preference.
 */
package obbenex.strava;

import android.net.Uri;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Athlete {
    public int badge_type_id;
    public String city;
    public String country;
    public Date created_at;
    public String firstname;
    public String follower;
    public String friend;
    public long id;
    public String lastname;
    private String measurement_preference;
    public boolean premium;
    public String profile;
    public String profile_medium;
    public int resource_state;
    public String sex;
    public String state;
    public boolean summit;
    public Date updated_at;
    public String username;

    /**
     * Gives the first name plus the upper-cased initial of the last name, so lastname "smith"
     * yields the initial "S". A null or empty lastname throws.
     */
    public String getFriendlyName() {
        return String.format("%s %c.", this.firstname, this.lastname.toUpperCase().charAt(0));
    }

    /**
     * Same format as getFriendlyName, but the last initial keeps its original case.
     */
    public String getLeaderboardName() {
        return String.format("%s %c.", this.firstname, this.lastname.charAt(0));
    }

    public Uri getViewOnStravaUri() {
        return Uri.parse(String.format("https://www.strava.com/athletes/%d", this.id));
    }

    /**
     * Returns null when no preference is set, true for "meters" in any letter case, and false for
     * any other value.
     */
    public Boolean isMetric() {
        if (this.measurement_preference == null) {
            return null;
        }
        return this.measurement_preference.equalsIgnoreCase("meters");
    }
}
