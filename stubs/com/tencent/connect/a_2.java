// Sign-in stand-in for the QQ SDK's user-info request: answers the signed-in account's nickname.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.b_2;
import com.tencent.tauth.c_2;
import com.tencent.tauth.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
    private final c_2 token;

    public a_2(Context context, c_2 token) {
        this.token = token;
    }

    public void a(b_2 listener) {
        try {
            listener.a(new JSONObject().put("nickname", "QQ用户" + token.c().substring(0, 6)));
        } catch (JSONException e) {
            listener.a(new d_2());
        }
    }
}
