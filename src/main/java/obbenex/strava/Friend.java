/*
 * Compares a named entry against two of the athlete's own times over one shared distance. The
 * speed getters divide that distance by each elapsed time, and the delta methods return relative
 * speed differences. is() matches the name against the athlete's friendly name, ignoring case.
 */
package obbenex.strava;

import androidx.annotation.Keep;

@Keep
public class Friend {
    public float distance;
    public int elapsed_time;
    public int elapsed_time_me_PR;
    public int elapsed_time_me_now;
    public int rank;
    public int segmentsCount;
    public String name;

    public Friend(String name) {
        this.name = name;
    }

    public float getSpeed() {
        return this.distance / this.elapsed_time;
    }

    public float getSpeedMePR() {
        return this.distance / this.elapsed_time_me_PR;
    }

    public float getSpeedMeNow() {
        return this.distance / this.elapsed_time_me_now;
    }

    /**
     * Returns the relative difference over the second speed: speeds 5 and 4 give (5 - 4) / 4 =
     * 0.25. A zero elapsed time gives an infinite speed, so the deltas become infinite or NaN
     * instead of throwing.
     */
    public float getDeltaSpeedMePR() {
        float speed = getSpeed();
        float speedMePR = getSpeedMePR();
        return (speed - speedMePR) / speedMePR;
    }

    public float getDeltaSpeedFriendNow() {
        float speedMe = getSpeedMeNow();
        float speed = getSpeed();
        return (speedMe - speed) / speed;
    }

    public float getDeltaSpeedMeNow() {
        float speedMine = getSpeedMeNow();
        float speed = getSpeed();
        return (speed - speedMine) / speedMine;
    }

    public float getDeltaSpeedFriendPR() {
        float speedMe = getSpeedMePR();
        float speed = getSpeed();
        return (speedMe - speed) / speed;
    }

    public boolean is(Athlete me) {
        return me.getFriendlyName().equalsIgnoreCase(this.name);
    }
}
