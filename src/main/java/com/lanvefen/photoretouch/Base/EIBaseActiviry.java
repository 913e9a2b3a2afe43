package com.lanvefen.photoretouch.Base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/**
 * Base of the editing screens. Each screen names the containers it offers to ads; no ads are
 * shown by this app.
 */
public abstract class EIBaseActiviry extends AppCompatActivity {

    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
