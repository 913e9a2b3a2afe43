/*
 * Builds picture paths inside the app's internal files directory and writes bitmaps to them. Every
 * path getter goes through folder, which creates the directory when needed and returns it with a
 * trailing separator, so callers append a bare file name. Work files go under the temporary
 * folder, which removeTmpFiles empties. Results go under the default folder, which gets its
 * context from the application rather than from the caller.
 */
package com.lanvefen.photoretouch.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanvefen.photoretouch.Base.EIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where pictures go: the work files of the editors under "tmp", the saved results under the
 * default folder, both in the app's own files.
 */
public class FileUtil {

    public static String getDefaultFolder() {
        return folder(EIApplication.getContext(), "PhotoRetouch");
    }

    public static String getTmpPath(Context context) {
        return folder(context, "tmp");
    }

    public static String getCurrentTimeMillisPath(Context context, String extension) {
        // Gives a time-stamped name such as <files>/tmp/<millis>.png for extension "png"; two
        // calls in the same millisecond return the same path.
        return getTmpPath(context) + System.currentTimeMillis() + "." + extension;
    }

    public static String getPictureResultPathWithName(Context context, String name, String extension) {
        // The context argument is not passed on; the folder comes from getDefaultFolder.
        return getDefaultFolder() + name + "." + extension;
    }

    public static void removeTmpFiles(Context context) {
        // listFiles returns null when the folder cannot be listed, hence the check; File.delete
        // fails on a non-empty subfolder, so such a subfolder stays.
        File[] files = new File(getTmpPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static boolean writeBitmap(File file, Bitmap bitmap) {
        return writeBitmap(file, bitmap, 100);
    }

    /**
     * Writes PNG when the file name ends in ".png", JPEG otherwise.
     */
    public static boolean writeBitmap(File file, Bitmap bitmap, int quality) {
        file.getParentFile().mkdirs();
        // The suffix test is case-sensitive, so "a.PNG" is written as JPEG; PNG compression
        // ignores the quality value.
        Bitmap.CompressFormat format = file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            // An IOException from opening or closing the stream ends up here and becomes false; a
            // false from compress is returned as is.
            e.printStackTrace();
            return false;
        }
    }

    private static String folder(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // mkdirs returns false when the folder already exists; the result is ignored because the
        // path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
