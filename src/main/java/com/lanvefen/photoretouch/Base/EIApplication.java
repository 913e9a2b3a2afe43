package com.lanvefen.photoretouch.Base;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the helpers that have no other one.
 */
public class EIApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
