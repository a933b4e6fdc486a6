/*
 * Keeps one directory per cache type under the app's internal files directory and reads or writes
 * whole text files in it by name. The constructor creates the directory when it is absent, so the
 * other methods can use it at once; deleteAll walks it through deleteRecursive.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.io.StreamUtils;
import text.StringUtils;
import types.CacheTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFolder {
    public final File folder;
    public final int type;

    public String readFile(String name) throws IOException {
        File f = new File(this.folder, name);
        try (InputStream is = new FileInputStream(f)) {
            return StreamUtils.readStream(is);
        }
    }

    public void writeFile(String json, String name) throws IOException {
        // getBytes() with no argument encodes with the platform default charset, and
        // FileOutputStream replaces any existing file of that name.
        byte[] data = json.getBytes();
        try (FileOutputStream fos = new FileOutputStream(new File(this.folder, name))) {
            fos.write(data);
        }
    }

    public CacheFolder(Context context, int type) {
        this.type = type;
        // The path is the files directory, a separator and CacheTypes.nameOf(type), so each type
        // gets its own subfolder.
        this.folder = new File(context.getFilesDir().getAbsolutePath() + File.separator + CacheTypes.nameOf(this.type));
        if (!this.folder.exists()) {
            folder.mkdirs();
        }
    }

    public final void deleteRecursive(File file) {
        Log.d("CacheFolder", StringUtils.builder("delete ").append(file.getAbsolutePath()).toString());
        // Only non-directory entries are deleted; directories are descended but not removed, so
        // the folder tree itself remains after deleteAll.
        if (file.isDirectory()) {
            for (String child : file.list()) {
                deleteRecursive(new File(file, child));
            }
        } else if (!file.delete()) {
            Log.e("CacheFolder", StringUtils.builder("could not delete ").append(file.getAbsolutePath()).toString());
        }
    }

    public void deleteAll() {
        Log.d("CacheFolder", StringUtils.builder("deleteAll: ").append(CacheTypes.nameOf(this.type)).toString());
        deleteRecursive(this.folder);
    }

    public boolean exists(String name) {
        // A null or empty name gives false without touching the disk.
        return !TextUtils.isEmpty(name) && new File(this.folder, name).exists();
    }
}
