// Replacement for the image picker's entry point: lets the user pick one image through the
// system picker (PickActivity) and hands its path to the subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.PickActivity;

public class RxGalleryFinal {
    private final Activity activity;
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Activity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinal with(Activity activity) {
        return new RxGalleryFinal(activity);
    }

    /** Images: the only kind this picker offers. */
    public RxGalleryFinal image() {
        return this;
    }

    /** One image: the only mode this picker offers. */
    public RxGalleryFinal radio() {
        return this;
    }

    /** The system picker loads its own thumbnails. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoader) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        PickActivity.subscriber = subscriber;
        activity.startActivity(new Intent(activity, PickActivity.class));
    }
}
