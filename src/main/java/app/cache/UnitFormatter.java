/*
 * Static helpers turn distances, speeds, durations, ratios and power into short display strings.
 * The shared static metric flag, false until set, chooses metric or imperial output for distance
 * and speed. numberFormat, built once for the default locale, adds grouping to large truncated
 * whole numbers.
 */
package app.cache;

import java.text.NumberFormat;
import java.util.Locale;

public class UnitFormatter {
    public static boolean metric;
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

    public static String formatDistance(float meters) {
        if (metric) {
            if (meters < 10.0F) {
                return String.format("%.1f m", meters);
            } else if (meters < 1000.0F) {
                return String.format("%.0f m", meters);
            } else {
                // Example: 1500 m gives "1.5 km", while 250000 m gives "250 km" through
                // numberFormat, with the fraction cut off by the long cast.
                return meters < 100000.0F ? String.format("%.1f km", meters / 1000.0F) : String.format("%s km", numberFormat.format((long) (meters / 1000.0F)));
            }

        } else {
            // At 1609.3 m per mile, 3218.6 m gives "2.0 mi"; from 100 mi up, the value is
            // truncated and grouped.
            float miles = meters / 1609.3F;

            if (miles < 100.0F) {
                return String.format("%.1f mi", miles);
            } else {
                return String.format("%s mi", numberFormat.format((long) miles));
            }
        }
    }

    public static String formatShortDistance(float meters) {
        if (metric) {
            if (meters < 10.0F) {
                return String.format("%.1f m", meters);
            } else {
                return String.format("%s m", numberFormat.format((long) meters));
            }
        } else {
            // At 0.3048 m per foot with truncation, 10 m is 32.8 ft and prints "32 ft".
            return String.format("%s ft", numberFormat.format((long) (meters / 0.3048F)));
        }
    }

    /**
     * Expects a value already in percent; formatFraction instead takes 0 to 1, so 0.25 gives
     * "25.0%".
     */
    public static String formatPercent(float part) {
        return String.format("%.1f%%", part);
    }

    public static String formatNumber(long number) {
        return numberFormat.format(number);
    }

    public static String formatFraction(float part) {
        return String.format("%.1f%%", part * 100.0F);
    }

    public static String formatPower(float power) {
        return String.format("%.0f W", power);
    }

    public static String formatScale(float scale) {
        // Examples: 0.005 gives "1%", -0.005 gives "-1%", -0.5 gives "-50%", 2 gives "x3.0", -2
        // gives "x-3.0", 10 gives "x11", and 100 or more gives "no go". From 1 up, the shown
        // factor is the magnitude plus one.
        String sym = scale < 0.0F ? "-" : "";

        if (0.0F == scale)
            return "0%";

        if (Math.abs(scale) <= 0.01F)
            return String.format("%s1%%", sym);

        if (Math.abs(scale) < 1.0F) {
            return String.format("%.0f%%", scale * 100.0F);
        } else if (Math.abs(scale) < 5.0F) {
            return String.format("x%s%.1f", sym, Math.abs(scale) + 1.0F);
        } else if (Math.abs(scale) < 100.0F)
            return String.format("x%s%.0f", sym, Math.abs(scale) + 1.0F);
        else
            return "no go";

    }

    public static String formatSpeed(float ms) {
        if (metric) {
            // At 3.6 km/h per m/s, 10 m/s gives "36.0 kmh"; infinity and NaN fail both comparisons
            // and print "?".
            float kmh = ms * 3.6F;

            if (kmh < 100.0F) {
                return String.format("%.1f kmh", kmh);
            } else if (kmh < Float.MAX_VALUE) {
                return String.format("%.0f kmh", kmh);
            } else {
                return "?";
            }
        } else {
            float mph = ms * 2.2369363F;

            if (mph < 100.0F) {
                return String.format("%.1f mph", mph);
            } else if (mph < Float.MAX_VALUE) {
                return String.format("%.0f mph", mph);
            } else {
                return "?";
            }
        }
    }

    /**
     * Only the two largest units are shown: 3725 s gives "1h 2m", 90061 s gives "1d 1h", and 59 s
     * gives "59s".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600L;
        long minutes = seconds % 3600L / 60L;
        seconds %= 60L;
        long days = hours / 24L;
        hours %= 24L;

        if ((0L == days) && (0L == hours) && (0L == minutes)) {
            return String.format("%ds", seconds);
        } else if ((0L == days) && (0L == hours)) {
            return String.format("%dm %ds", minutes, seconds);
        } else {
            return (0L == days) ? String.format("%dh %dm", hours, minutes) : String.format("%dd %dh", days, hours);
        }
    }
}
