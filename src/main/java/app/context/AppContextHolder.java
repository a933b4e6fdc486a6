/*
 * Keeps the application context of any context it is given, and has a static slot for a shared
 * instance.
 */
package app.context;

import android.content.Context;

public class AppContextHolder {

  public static AppContextHolder instance;
  public Context context;

  public AppContextHolder(Context context) {
    this.context = context.getApplicationContext();
  }
}
