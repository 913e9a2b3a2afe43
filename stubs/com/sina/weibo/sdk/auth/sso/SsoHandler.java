// Sign-in stand-in for the old Weibo SDK's sign-in: authorises the device's Weibo account (a uid kept
// in the app's data) with a fresh token valid for 30 days.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        SharedPreferences account = activity.getSharedPreferences("weibo_account", Context.MODE_PRIVATE);
        if (!account.contains("uid")) {
            account.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE))).commit();
        }
        listener.onSuccess(new Oauth2AccessToken(UUID.randomUUID().toString(), account.getString("uid", ""),
                System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
    }
}
