/*
 * Tests an image download task that fetches a bitmap over HTTP, stores it as a file under the
 * images folder of the app's files directory, and serves later requests for that name from the
 * file. load runs one task and blocks until either callback sets done, resetting the shared result
 * fields first; failedOnMainThread is written only by onError.
 */
package app.cache;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import apiserver.ApiServer;
import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {
    Bitmap loaded;
    Exception failed;
    boolean done, failedOnMainThread;

    void load(String name, String url) throws Exception {
        loaded = null;
        failed = null;
        done = false;
        new ImageDownloadTask(RuntimeEnvironment.getApplication(), false, new ImageDownloadTask.ImageCallback() {
            public void onSuccess(Bitmap bitmap) { loaded = bitmap; done = true; }
            public void onError(Exception e) {
                failed = e;
                failedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
                done = true;
            }
        }).execute(name, url);
        // Both callbacks set done, so the wait ends on success and on failure alike.
        TestApp.waitFor(() -> done);
    }

    @Test
    public void downloadsOnceThenLoadsFromTheCacheFolder() throws Exception {
        HttpServer server = ApiServer.start(0);
        // The URL uses the port the server reports, since start was given 0.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/athlete-1001.png";
        load("profile_1001.jpg", url);
        assertEquals(64, loaded.getWidth());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "images/profile_1001.jpg").length() > 0);
        // With the server stopped, the second load can only succeed by reading the stored file.
        server.stop(0);
        load("profile_1001.jpg", url);
        assertNull(failed);
        assertEquals(64, loaded.getWidth());
        // a failure reaches only onError, on the main thread
        load("profile_1002.jpg", url);
        assertNotNull(failed);
        assertTrue(failedOnMainThread);
        assertNull(loaded);
    }
}
