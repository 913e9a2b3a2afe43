/*
 * Sets up process-wide state when the app starts. It saves the application context for static
 * access, copies ids and urls from string resources into PayConfig and ApiSigner, initialises the
 * pay SDK, and records the first-run time in the "config" preferences.
 */
package com.lanvefen.photoretouch.Base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cysano.http.ApiSigner;
import com.cysano.paycommon.PayConfig;
import com.lanvefen.photoretouch.R;
import com.lanvefen.photoretouch.VIP.LoginActivity;
import com.lanvefen.photoretouch.VIP.VipActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The application: keeps its context for the helpers that have no other one, and configures the
 * pay/login module from the settings resource (res/values/pay_settings.xml); notes the install time
 * at the first run.
 */
public class EIApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else in onCreate, so getContext returns null only before the
        // application has been created.
        context = getApplicationContext();
        PayConfig.loginActivity = LoginActivity.class;
        PayConfig.vipActivity = VipActivity.class;
        PayConfig.sellerId = getString(R.string.pay_wx_app_id);
        PayConfig.appSecret = getString(R.string.pay_alipay_app_id);
        PayConfig.merchantId = getString(R.string.pay_alipay_pid);
        PayConfig.qqAppId = getString(R.string.pay_qq_app_id);
        PayConfig.weiboAppKey = getString(R.string.pay_weibo_app_key);
        PayConfig.weiboApiUrl = getString(R.string.pay_weibo_api_url);
        PayConfig.loginButtonVisible = new boolean[]{true, true, true, true, true};
        // LoginHelper uses this as Retrofit's base url and PayManager appends "api/payNotify" to
        // it, so the resource value must end in "/".
        ApiSigner.baseUrl = getString(R.string.pay_api_url);
        PayConfig.INSTANCE.initSdk();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        // The value is written only when it is missing, so it keeps the hour of the first run,
        // formatted as "yyyy-MM-dd HH".
        if (!config.contains("installDate")) {
            config.edit().putString("installDate", new SimpleDateFormat("yyyy-MM-dd HH").format(new Date())).apply();
        }
    }

    public static Context getContext() {
        return context;
    }
}
