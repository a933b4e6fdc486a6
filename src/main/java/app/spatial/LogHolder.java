package app.spatial;

import logging.ClassLogger;
import logging.ClassLoggers;

public final class LogHolder {

  /**
   * Logger keyed to LogHolder.class, created once when the class loads.
   */
  public static final ClassLogger log = ClassLoggers.forClass(LogHolder.class);

}
