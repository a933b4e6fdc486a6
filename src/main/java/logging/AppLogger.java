package logging;

import android.util.Log;

/**
 * Logger of one class on android.util.Log; "{}" in a message is replaced by the argument.
 */
public class AppLogger {
    public final String tag;

    public AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger forClass(Class<?> cls) {
        return new AppLogger(cls.getSimpleName());
    }

    public void log(String message, Object arg) {
        // Every "{}" gets the same argument, and a null argument prints "null".
        Log.d(tag, message.replace("{}", String.valueOf(arg)));
    }

    public void warn(String message, Object arg) {
        Log.w(tag, message.replace("{}", String.valueOf(arg)));
    }
}
