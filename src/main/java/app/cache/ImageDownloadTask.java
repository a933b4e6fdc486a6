/*
 * Fetches one image off the UI thread and hands it to an ImageCallback. doInBackground records the
 * file name, URL, decoded bitmap and any exception in fields. onPostExecute reads those fields,
 * not its argument, to choose between onSuccess and onError.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import text.StringUtils;
import types.CacheTypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from the images cache folder, or from the URL when no cached file exists or
 * refresh is set. Fetched bytes are written back to the cache. params[0] is the file name and
 * params[1] the URL.
 */
public class ImageDownloadTask extends AsyncTask {
    public static final int DEFAULT_MODE = 0;
    public final CacheFolder cache;
    public final ImageCallback callback;
    public final boolean refresh;
    public Bitmap bitmap;
    public Exception error;
    public String fileName;
    public String url;

    @Override
    public Object doInBackground(Object[] params) {
        // Needs at least two String params; this line and the next two sit outside the try, so a
        // wrong count or type throws here instead of being stored in error.
        String[] images = java.util.Arrays.copyOf(params, params.length, String[].class);
        this.fileName = images[0];
        this.url = images[1];
        boolean exists;
        try {
            exists = this.cache.exists(this.fileName);
            InputStream is;
            // An empty or null file name makes exists false, so such a request always goes to the
            // network.
            if (!exists || this.refresh) {
                is = new URL(this.url).openStream();
            } else {
                is = new FileInputStream(new File(this.cache.folder, this.fileName));
            }
            ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // try (is) closes whichever stream was opened once reading ends; data is copied in
            // 1024-byte chunks until read returns -1.
            try (is) {
                while (true) {
                    int bytesRead = is.read(buffer, 0, 1024);
                    if (bytesRead == -1) {
                        break;
                    }
                    tempBuffer.write(buffer, 0, bytesRead);
                }
            }
            tempBuffer.flush();
            byte[] data = tempBuffer.toByteArray();
            this.bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Only network reads are written back, and the raw bytes are stored whether or not
            // decoding produced a bitmap.
            if ((!exists || this.refresh) && !TextUtils.isEmpty(this.fileName)) {
                try (FileOutputStream fos = new FileOutputStream(new File(this.cache.folder, this.fileName))) {
                    fos.write(data);
                }
            }
        } catch(Exception e) {
            // If the cache write fails after decoding, both bitmap and error are set, so
            // onPostExecute still reports success.
            Log.e("DownloadImageTask", StringUtils.builder("Exception: ").append(e.getMessage()).toString());
            this.error = e;
        }
        return this.bitmap;
    }

    @Override
    public void onPostExecute(Object object) {
        Log.d("DownloadImageTask", String.format("decoded file %s", this.fileName));
        // A failure without a bitmap reaches only onError, on the UI thread like onSuccess.
        if (this.callback != null) {
            // Undecodable data leaves bitmap null with no error, which goes to onSuccess(null).
            if (this.bitmap == null && this.error != null) {
                this.callback.onError(this.error);
            } else {
                this.callback.onSuccess(this.bitmap);
            }
        }
    }


    public ImageDownloadTask(Context context, boolean refresh, ImageCallback callback) {
        this.cache = new CacheFolder(context, CacheTypes.IMAGES);
        this.refresh = refresh;
        this.callback = callback;
        this.bitmap = null;
    }

    public interface ImageCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception exception);
    }
}
