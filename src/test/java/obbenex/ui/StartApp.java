/*
 * Runs the app's launcher activity under Robolectric against the server named by the api property
 * and gives it about three seconds of main-thread work. It then prints every visible text and
 * writes a 1080 by 1920 render of its window as a PNG. The server address is stored in preferences
 * before the activity is built, so its first requests go there.
 */
package obbenex.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.strava.api.StravaApi;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not part of the test suite: starts the manifest's launcher activity
 * pointed at the API stand-in (-Dapi=http://127.0.0.1:PORT), prints the texts it shows and saves
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without -Dapi, port 8080 on the loopback address is used.
        String api = System.getProperty("api", "http://127.0.0.1:8080");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(StravaApi.PREF_BASE_URL, api).putString(StravaApi.PREF_MAPS_URL, api).commit();
        // The launcher intent's component names the class to start, which is loaded by name, so
        // the command follows whatever activity the manifest declares as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                .setup().get();
        // Thirty rounds of a real 100 ms sleep, each followed by running the main looper's queued
        // tasks, let background loads finish and post their results, about three seconds in all.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // The decor view is measured and laid out at exact pixel sizes that match the bitmap, so
        // the drawing fills it; GraphicsMode NATIVE makes the draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children, and empty texts are not printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
