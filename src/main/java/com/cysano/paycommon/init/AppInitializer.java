package com.cysano.paycommon.init;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.cysano.paycommon.WeixinLoginHelper;
import com.cysano.paycommon.callback.PayCallback;
import com.cysano.paycommon.pay.PayManager;

/**
 * Sets up the pay module: a fresh pay service.
 */
public class AppInitializer {
    public static final AppInitializer INSTANCE = new AppInitializer();
    /**
     * Null until init() runs. Each init() replaces it with a fresh service.
     */
    public static PayService payService;

    public void init() {
        payService = new PayService();
    }

    public static class PayService {
        /**
         * Pays the period with Alipay; a user who is not logged in logs in first, and the login event
         * carries the payment on.
         */
        public void startPay(Activity activity, FragmentManager fragmentManager, String period, PayCallback callback) {
            // Without a login, only the dialog is shown; this call itself does not pay.
            if (WeixinLoginHelper.getInstance().isLoggedIn()) {
                PayManager.INSTANCE.pay(period, activity, callback);
            } else {
                WeixinLoginHelper.getInstance().showLoginDialog(activity);
            }
        }
    }
}
