// Sign-in stand-in for the old Weibo SDK's token store: keeps the token in the app's data.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("uid", token.uid).putString("access_token", token.token)
                .putLong("expires_in", token.expiresTime).apply();
    }
}
