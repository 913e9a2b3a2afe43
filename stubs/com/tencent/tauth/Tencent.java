// Sign-in stand-in for the QQ SDK's Tencent object: authorises the device's QQ account (an id kept in
// the app's data) and keeps the session that the login hands back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Completes login at once with the stored open id and a fresh token. isSessionValid checks only
 * that both values are set.
 */
public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return token.getAccessToken() != null && token.getOpenId() != null;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences account = activity.getSharedPreferences("qq_account", Context.MODE_PRIVATE);
        if (!account.contains("openid")) {
            account.edit().putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase()).commit();
        }
        try {
            listener.onComplete(new JSONObject().put("access_token", UUID.randomUUID().toString())
                    .put("expires_in", "7776000").put("openid", account.getString("openid", "")));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
    }

    /**
     * expiresIn is ignored here, whereas the QQ SDK records the expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
