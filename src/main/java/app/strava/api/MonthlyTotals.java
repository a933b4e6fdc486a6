package app.strava.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obbenex.strava.SummaryActivity;

/**
 * Totals of the two months the day charts show, "this" and "last" month: a new one starts at
 * today's month and the month before, and the month picker may choose others. Months are
 * zero-based like Calendar.MONTH; a month key is year * 12 + month.
 */
public class MonthlyTotals {
    public int thisYear, thisMonth, lastYear, lastMonth;
    public int currentMonthKey, thisMonthKey, lastMonthKey, currentDay;
    public float thisMonthTotalDistance, lastMonthTotalDistance;
    public float thisMonthTotalElevation, lastMonthTotalElevation;
    public long thisMonthTotalTime, lastMonthTotalTime;
    // day of month (1..31) -> totals of that day
    public Map<Integer, ActivityTotals> thisMonthByDay = new HashMap<>();
    public Map<Integer, ActivityTotals> lastMonthByDay = new HashMap<>();

    /**
     * Starts on today's month and the one before; Calendar.add rolls January back to December of
     * the previous year.
     */
    public MonthlyTotals() {
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        thisMonth = calendar.get(Calendar.MONTH);
        calendar.add(Calendar.MONTH, -1);
        lastYear = calendar.get(Calendar.YEAR);
        lastMonth = calendar.get(Calendar.MONTH);
    }

    /**
     * Recomputes today's month key and day and the totals of the two chosen months from the
     * activities' local start dates.
     */
    public void update(List<SummaryActivity> activities) {
        // Today is read on every update, so currentMonthKey and currentDay follow the date even
        // when the chosen months stay put.
        Calendar today = Calendar.getInstance();
        currentMonthKey = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
        currentDay = today.get(Calendar.DAY_OF_MONTH);
        // Keys order months across years: March 2020 is 2020 * 12 + 2 = 24242, and February 2020
        // is 24241.
        thisMonthKey = thisYear * 12 + thisMonth;
        lastMonthKey = lastYear * 12 + lastMonth;
        // New maps instead of clearing the old ones, so anyone still holding the previous maps
        // never sees them emptied or half-filled.
        thisMonthByDay = new HashMap<>();
        lastMonthByDay = new HashMap<>();
        thisMonthTotalDistance = lastMonthTotalDistance = 0f;
        thisMonthTotalElevation = lastMonthTotalElevation = 0f;
        thisMonthTotalTime = lastMonthTotalTime = 0L;
        // A copy, since the loader may add to the list meanwhile.
        for (SummaryActivity activity : new ArrayList<>(activities)) {
            // The activity's local start date; its day of month (1..31) keys the day maps.
            Calendar calendar = activity.getCalendar();
            int key = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Both charts may show the same month, so an activity can count for both.
            if (key == thisMonthKey) {
                add(thisMonthByDay, day, activity);
                thisMonthTotalDistance += activity.distance;
                thisMonthTotalTime += activity.getTime();
                thisMonthTotalElevation += activity.total_elevation_gain;
            }
            if (key == lastMonthKey) {
                add(lastMonthByDay, day, activity);
                lastMonthTotalDistance += activity.distance;
                lastMonthTotalTime += activity.getTime();
                lastMonthTotalElevation += activity.total_elevation_gain;
            }
        }
    }

    /**
     * A day's totals are created on first use, so days without activities have no entry rather
     * than zero totals.
     */
    private static void add(Map<Integer, ActivityTotals> byDay, int day, SummaryActivity activity) {
        ActivityTotals totals = byDay.get(day);
        if (totals == null) {
            totals = new ActivityTotals();
            byDay.put(day, totals);
        }
        totals.distance += activity.distance;
        totals.time += activity.getTime();
        totals.elevationGain += activity.total_elevation_gain;
    }
}
