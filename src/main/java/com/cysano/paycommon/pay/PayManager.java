/*
 * Builds an Alipay order string for a subscription period, runs it through the Alipay SDK on a
 * worker thread, and reports the outcome to a PayCallback on the main thread. The order carries
 * the session's access token as passback data and points Alipay's notification at the back end's
 * api/payNotify.
 */
package com.cysano.paycommon.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.cysano.http.ApiSigner;
import com.cysano.paycommon.PayConfig;
import com.cysano.paycommon.callback.PayCallback;

import java.util.Map;

/**
 * Pays a period (oneYear, threeMonth, oneMonth) at its PayConfig price with Alipay, for the logged-in
 * session; Alipay notifies the back end, the callback gets the outcome on the main thread.
 */
public class PayManager {
    public static final PayManager INSTANCE = new PayManager();

    public void pay(String period, final Activity activity, final PayCallback callback) {
        // "oneYear" and "threeMonth" pick their own prices; any other period, null included, pays
        // the month price.
        Double price = "oneYear".equals(period) ? PayConfig.yearPrice : "threeMonth".equals(period) ? PayConfig.quarterPrice : PayConfig.monthPrice;
        final String orderInfo = "app_id=" + PayConfig.appSecret + "&out_trade_no=" + System.currentTimeMillis()
                + "&subject=" + period + "&total_amount=" + price + "&seller_id=" + PayConfig.sellerId
                + "&passback_params=" + SPUtils.getInstance("user_info").getString("accessToken")
                + "&notify_url=" + ApiSigner.baseUrl + "api/payNotify";
        // payV2 blocks until the Alipay screen finishes, so it runs off the main thread, and the
        // Handler brings the result back to the main looper.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            new Handler(Looper.getMainLooper()).post(() -> {
                if ("9000".equals(result.get("resultStatus"))) {
                    callback.paySuccess();
                } else {
                    callback.payFailure(result.get("memo"));
                }
            });
        }).start();
    }
}
