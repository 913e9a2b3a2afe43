// Sign-in stand-in for the Alipay SDK's AuthTask (the served SDK contacts Alipay's servers): authorises
// the device's Alipay account (ids kept in the app's data) and answers in the SDK's result form.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        SharedPreferences account = activity.getSharedPreferences("alipay_account", Context.MODE_PRIVATE);
        if (!account.contains("user_id")) {
            account.edit().putString("user_id", "2088" + (100000000000L + new Random().nextInt(Integer.MAX_VALUE)))
                    .putString("open_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&alipay_open_id=" + account.getString("open_id", "") + "&user_id=" + account.getString("user_id", ""));
        result.put("memo", "");
        return result;
    }
}
