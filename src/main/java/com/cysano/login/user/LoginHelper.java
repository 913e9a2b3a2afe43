/*
 * Reads the login and VIP fields kept in the "user_info" SPUtils store and refreshes them from the
 * back end. checkVipStatus posts the stored access token as JSON to the vipStatus endpoint, writes
 * the answer's expiry and flags back to the store, and then reports through a VipStatusCallback on
 * the main thread. isVip works from the stored expiry alone, so it reflects the last answer that
 * carried data.
 */
package com.cysano.login.user;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiSchedulers;
import com.cysano.http.ApiSigner;
import com.cysano.paycommon.api.LoginApi;
import com.cysano.paycommon.bean.LoginBean;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The stored session's login and VIP state, and the VIP status check with the back end.
 */
public class LoginHelper {
    public interface VipStatusCallback {
        void onPrepare();

        void onSuccess(String data);

        void onFaild(String desc);

        void onError();
    }

    public static boolean isLogin() {
        return SPUtils.getInstance("user_info").getBoolean("isLogin", false);
    }

    /**
     * VIP only while the stored expiry lies ahead; the lifetime marker 2099-01-01 always does.
     */
    public static boolean isVip(Context context) {
        String time = SPUtils.getInstance("user_info").getString("timeExpire");
        // A ten-character, date-only value gets midnight appended. Parsing with a ParsePosition
        // returns null instead of throwing, so a value that cannot be read counts as not VIP.
        Date expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.length() == 10 ? time + " 00:00:00" : time, new ParsePosition(0));
        return expire != null && expire.after(new Date());
    }

    /**
     * Asks the back end for the session's VIP status and stores what it answers.
     */
    public static void checkVipStatus(Context context, final VipStatusCallback callback) {
        String params = ApiSigner.toJson(Collections.singletonMap("accessToken", SPUtils.getInstance("user_info").getString("accessToken")));
        // onPrepare fires on the calling thread, before the request is sent.
        callback.onPrepare();
        ApiClient.getInstance()
                .create(LoginApi.class, ApiSigner.baseUrl)
                .vipStatus(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params))
                .compose(ApiSchedulers.<LoginBean>applySchedulers())
                .subscribe(bean -> {
                    // The fields are stored whenever data is present, even when succ is false, so
                    // a failed answer can still change the stored expiry.
                    if (bean.getData() != null) {
                        SPUtils user = SPUtils.getInstance("user_info");
                        user.put("timeExpire", bean.getData().getTimeExpire());
                        user.put("isR", bean.getData().isIsR());
                        user.put("overdue", bean.getData().isOverdue());
                    }
                    if (bean.isSucc()) {
                        callback.onSuccess(bean.getData().getTimeExpire());
                    } else {
                        callback.onFaild(bean.getMsg());
                    }
                }, e -> callback.onError());
    }
}
