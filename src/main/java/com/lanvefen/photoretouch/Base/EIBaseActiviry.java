package com.lanvefen.photoretouch.Base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.lanvefen.photoretouch.Utils.DisplayUtil;

/**
 * Base of the editing screens. Each screen names the containers it offers to ads; no ads are
 * shown by this app.
 */
public abstract class EIBaseActiviry extends AppCompatActivity {

    /**
     * Each screen supplies its own container for each of these slots.
     */
    public abstract ViewGroup getBannerView();

    public abstract ViewGroup getFloatView();

    public abstract ViewGroup getNativeLView();

    public abstract ViewGroup getNativeMView();

    public abstract ViewGroup getNativeSView();

    public abstract ViewGroup getVedioView();

    public abstract ViewGroup getInterstitalView();

    public abstract String[] getAdType();

    /**
     * Static so code outside these screens, such as MagnifierView and CutOutActivity, can convert
     * dp sizes.
     */
    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dpTopx(context, dpValue);
    }
}
