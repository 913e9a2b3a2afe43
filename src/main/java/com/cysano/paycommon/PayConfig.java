/*
 * Central configuration for the pay and login library: a singleton whose methods forward to
 * AppInitializer, PayManager, ToastManager and LoginUtils, plus static fields the host app fills
 * in before use. WeixinLoginHelper reads several of these statics, and some are read only once,
 * when that class or its instance is first created, so they should be set before any login is
 * started.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.content.Context;

import com.cysano.paycommon.init.AppInitializer;
import com.cysano.paycommon.callback.PayCallback;
import com.cysano.paycommon.pay.PayManager;
import com.cysano.paycommon.payUtils.login.LoginUtils;
import com.cysano.paycommon.toast.ToastManager;

public class PayConfig {
    public static final PayConfig INSTANCE = new PayConfig();

    public void initSdk() {
        AppInitializer.INSTANCE.init();
    }

    public void payByAlipay(String orderInfo, final Activity activity, PayCallback payCallback) {
        PayManager.INSTANCE.pay(orderInfo, activity, payCallback);
    }

    public void showToast(String string, Context context) {
        ToastManager.INSTANCE.show(string, context);
    }

    public boolean isWxInstalled(Context context) {
        return LoginUtils.INSTANCE.isWxInstalled(context);
    }

    public String getChannel(Context context) {
        return LoginUtils.INSTANCE.getChannel(context);
    }


    public static String merchantId = "";//支付宝商户号
    /**
     * A non-empty key makes WeixinLoginHelper sign the Alipay auth request with RSA2; an empty key
     * turns that flag off.
     */
    public static String merchantKey = "";//支付宝商户秘钥
    /**
     * Captured once by WeixinLoginHelper.appId when that class initializes, and used as the app id
     * of the Alipay auth request.
     */
    public static String appSecret = "";
    /**
     * Copied into WeixinLoginHelper as the WeChat app id when its singleton is constructed.
     */
    public static String sellerId = "";
    public static String channelName = "";
    public static String channelCode = "";

    public static Class loginActivity;//账号密码登录Activity
    public static Class vipActivity;//VIP开通Activity

    public static Double monthPrice = 6.99;
    public static Double quarterPrice = 16.99;
    public static Double yearPrice = 60.99;
    public static double discountRate = 0.0d;

    public String orderId;
    /**
     * Sent to the login server as platformType; as an instance field of INSTANCE it stays null
     * until the host app assigns it.
     */
    public String orderNo;

    /**
     * Key passed to ApiSigner.createSign for the nonce and timestamp of each login request.
     */
    public static String signKey = "";
    public static int payType = 1;
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    public static String weiboApiUrl = "https://api.weibo.com";
    public static String weiboScope = "";
    //登录对话框中各登录按钮是否显示，下标4为账号密码登录
    public static boolean[] loginButtonVisible = new boolean[]{true, false, false, true, true};

    /**
     * Settings below are not read anywhere in this library's login helper.
     */
    public static boolean debugMode = false;
    public static String defaultPeriod = "oneMonth";
    public static boolean vipEnabled = false;
}
