/*
 * When the login button is pressed, reads the phone and password from the form and posts them as a
 * signed JSON body to the login service. On success it writes the returned session into the
 * "user_info" preferences, announces the login over EventBus and finishes. The server's message is
 * toasted whether or not the login succeeded. A request error shows a fixed toast, and the screen
 * stays open.
 */
package com.lanvefen.photoretouch.VIP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiSchedulers;
import com.cysano.http.ApiSigner;
import com.cysano.paycommon.PayConfig;
import com.cysano.paycommon.api.LoginApi;
import com.cysano.paycommon.bean.LoginBean;
import com.lanvefen.photoretouch.R;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Account login (PayConfig.loginActivity): phone and password on platform "ZH"; stores the session as
 * the other sign-ins do, plus mobile and password, posts the platform and closes.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // The phone is trimmed, while the password is sent exactly as typed.
                login(et_phone.getText().toString().trim(), et_password.getText().toString());
                break;
        }
    }

    private void login(final String mobile, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("noncestr", ApiSigner.createNonceStr());
        params.put("timestamp", String.valueOf(ApiSigner.getTimestamp()));
        // The signature is computed over a key-sorted copy holding only noncestr and timestamp,
        // because the other fields are added afterwards; moving any put above this line changes
        // what gets signed.
        params.put("sign", ApiSigner.createSign(PayConfig.signKey, new TreeMap<Object, Object>(params)));
        // The phone number goes out as openId, and packageName identifies this app to the service.
        params.put("openId", mobile);
        params.put("password", password);
        params.put("loginPlatform", "ZH");
        params.put("packageName", getPackageName());
        ApiClient.getInstance()
                .create(LoginApi.class, ApiSigner.baseUrl)
                .login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiSigner.toJson(params)))
                .compose(ApiSchedulers.<LoginBean>applySchedulers())
                .subscribe(bean -> {
                    ToastUtils.showShort(bean.getMsg());
                    // Nothing is stored unless the login succeeded, so a failed attempt leaves the
                    // earlier preferences as they were.
                    if (bean.isSucc()) {
                        SPUtils user = SPUtils.getInstance("user_info");
                        user.put("timeExpire", bean.getData().getTimeExpire());
                        user.put("isR", bean.getData().isIsR());
                        user.put("overdue", bean.getData().isOverdue());
                        user.put("accessToken", bean.getData().getAccessToken());
                        // userId and nickName both get the phone number typed in.
                        user.put("userId", mobile);
                        user.put("isLogin", true);
                        user.put("nickName", mobile);
                        user.put("loginPlatform", "ZH");
                        // The stored openId is the user id returned by the server, not the openId
                        // that was sent.
                        user.put("openId", bean.getData().getUserId());
                        user.put("mobile", mobile);
                        user.put("password", password);
                        // Subscribers receive the platform string, and the activity closes right
                        // after.
                        EventBus.getDefault().post("ZH");
                        finish();
                    }
                }, e -> ToastUtils.showShort(getString(R.string.toast9)));
    }
}
