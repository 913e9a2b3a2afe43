// Replacement for the image picker's entry point: lets the user pick one image through the
// system picker (PickActivity) and hands its path to the subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.e.PickActivity;
import cn.finalteam.rxgalleryfinal.e.a.d_2;
import cn.finalteam.rxgalleryfinal.e.c_2;

public class b_2 {
    private final Activity activity;
    private c_2<d_2> subscriber;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** Images: the only kind this picker offers. */
    public b_2 a() {
        return this;
    }

    /** One image: the only mode this picker offers. */
    public b_2 b() {
        return this;
    }

    /** The system picker loads its own thumbnails. */
    public b_2 a(cn.finalteam.rxgalleryfinal.b.d_2 imageLoader) {
        return this;
    }

    public b_2 a(c_2<d_2> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void d() {
        PickActivity.subscriber = subscriber;
        activity.startActivity(new Intent(activity, PickActivity.class));
    }
}
