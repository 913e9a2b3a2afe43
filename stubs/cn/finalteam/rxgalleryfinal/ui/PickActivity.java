// Replacement for the image picker's screen: opens the system picker (ACTION_PICK) and hands the
// picked file's path to the subscriber set by RxGalleryFinal.openGallery().
package cn.finalteam.rxgalleryfinal.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/**
 * Opens the system image picker on first creation, turns the returned URI into a file path, and
 * passes it to the static subscriber before finishing.
 */
public class PickActivity extends Activity {
    public static RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? path(data.getData()) : null;
        if (path != null && subscriber != null) {
            subscriber.onNext(new ImageRadioResultEvent(path));
        }
        finish();
    }

    private String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
