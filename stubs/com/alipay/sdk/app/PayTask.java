// Billing stand-in for the Alipay SDK's PayTask (the served SDK contacts Alipay's servers): answers unpaid
// (6001). Only a test's own setPaid(true) makes it answer paid (9000); it then notifies the order's
// notify_url of the trade, as Alipay notifies the merchant's back end.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "未支付");
        if (paid) {
            try {
                String notifyUrl = "";
                for (String pair : orderInfo.split("&")) {
                    if (pair.startsWith("notify_url=")) notifyUrl = URLDecoder.decode(pair.substring(11), "UTF-8");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((orderInfo + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
                }
                connection.getResponseCode();
            } catch (Exception e) {
                result.put("memo", "notify failed: " + e);
            }
        }
        return result;
    }
}
