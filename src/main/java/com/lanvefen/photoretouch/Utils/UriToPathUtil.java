package com.lanvefen.photoretouch.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriToPathUtil {

    /**
     * The file behind a picked image: a file uri's own path, or the data column of a content
     * uri; null when neither holds one.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // Returned without checking that the file exists.
            return uri.getPath();
        }
        String path = null;
        // Asks only for the DATA column. A provider without it throws at getColumnIndexOrThrow.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves path null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            // Closed on every path that reaches here.
            cursor.close();
        }
        return path;
    }
}
