package com.cysano.paycommon.payUtils.login;

import android.content.Context;

import com.cysano.paycommon.PayConfig;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat presence and registration, and the app's channel.
 */
public class LoginUtils {
    public static final LoginUtils INSTANCE = new LoginUtils();

    /**
     * PayConfig.sellerId serves as the WeChat app id here; EIApplication fills it from
     * pay_wx_app_id.
     */
    public boolean isWxInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, PayConfig.sellerId, false).isWXAppInstalled();
    }

    public String getChannel(Context context) {
        return PayConfig.channelName;
    }

    /**
     * After a login, registers the app with WeChat so that WeChat pay can answer it.
     */
    public void onLogin(Context context) {
        WXAPIFactory.createWXAPI(context, PayConfig.sellerId, false).registerApp(PayConfig.sellerId);
    }
}
