/*
 * Static helpers that throw when a condition is false, clamp an int into a range, and read or
 * write typed Bundle values.
 */
package app.util;

import android.os.Bundle;

import app.exception.ValidationException;

public class Checks {

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * For example, clamp(12, 0, 10) gives 10, clamp(-3, 0, 10) gives 0, and clamp(5, 0, 10) gives 5.
   */
  public static int clamp(int value, int min, int max) {
    if (value < min) {
      return min;
    } else  if (value > max) {
      return max;
    } else {
      return value;
    }
  }

  public static void checkArgument(boolean expression, String messageOrNull) {
    if (!expression) {
      if (messageOrNull == null) {
        throw new ValidationException();
      }
      throw new ValidationException(messageOrNull);
    }
  }

  public static void fail(String messageOrNull) {
    // The message follows a colon only when one is given, so fail(null) throws with the fixed text
    // alone.
    throw new ValidationException(
        "Should never reach here" + (messageOrNull != null ? ": " + messageOrNull : ""));
  }

  public static <T> T getBundleValue(Bundle bundle, String key, Class<T> type, T defaultValue) {
    // A missing key and a stored null both return the default. A stored value of another type
    // throws instead of being converted.
    Object value = bundle.get(key);
    if (value == null) {
      return defaultValue;
    } else  if (type.isAssignableFrom(value.getClass())) {
      return (T) value;
    } else {
      throw new IllegalStateException(String.format(
          "Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
          key, type.getCanonicalName(), value.getClass().getCanonicalName()));
    }
  }

  public static void putBundleValue(Bundle bundle, Object value) {
    // The value is always stored under the key "value". A Double or Long keeps its type, and
    // anything else is stored as its toString text.
    if (value instanceof  Double) {
      bundle.putDouble("value", ((Double) value).doubleValue());
    } else  if (value instanceof Long) {
      bundle.putLong("value", ((Long) value).longValue());
    } else {
      bundle.putString("value", value.toString());
    }
  }
}
