// Sign-in stand-in for the QQ SDK's user-info request: answers the signed-in account's nickname.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers at once with a nickname made from the open id.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            listener.onComplete(new JSONObject().put("nickname", "QQ用户" + token.getOpenId().substring(0, 6)));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
    }
}
