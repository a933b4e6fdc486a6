/*
 * Holds a single static logger created for the LogHolder class.
 */
package app.spatial;

import logging.AppLogger;

public final class LogHolder {

  public static final AppLogger log = AppLogger.forClass(LogHolder.class);

}
