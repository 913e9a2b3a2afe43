// Sign-in stand-in for the QQ SDK's Tencent object: authorises the device's QQ account (an id kept in
// the app's data) and keeps the session that the login hands back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class c_2 {
    private String accessToken;
    private String openId;

    public static c_2 a(String appId, Context context) {
        return new c_2();
    }

    public boolean a() {
        return accessToken != null && openId != null;
    }

    public void a(Activity activity, String scope, b_2 listener) {
        SharedPreferences account = activity.getSharedPreferences("qq_account", Context.MODE_PRIVATE);
        if (!account.contains("openid")) {
            account.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase()).commit();
        }
        try {
            listener.a(new JSONObject().put("access_token", UUID.randomUUID().toString())
                    .put("expires_in", "7776000").put("openid", account.getString("openid", "")));
        } catch (JSONException e) {
            listener.a(new d_2());
        }
    }

    public void a(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void a(String openId) {
        this.openId = openId;
    }

    public String c() {
        return openId;
    }

    public c_2 d() {
        return this;
    }
}
