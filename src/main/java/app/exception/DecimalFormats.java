/*
 * Holds a shared formatter with at most one decimal place. For example, 3.0 prints as 3 and 2.46
 * prints as 2.5.
 */
package app.exception;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DecimalFormats {

  static {
    System.getProperty("line.separator");
  }

  public static NumberFormat format = new DecimalFormat("0.#");
}
