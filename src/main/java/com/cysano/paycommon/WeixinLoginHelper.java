/*
 * Drives third-party sign-in for WeChat, Alipay, QQ and Weibo from one login dialog and reports
 * the result to a backend. Each provider flow gathers an identifier, and sometimes a nickname,
 * then funnels into loginToServer, which signs a request with a nonce and timestamp, posts it, and
 * writes the outcome into the "user_info" SharedPreferences store. The dialogs and provider SDK
 * objects live on a lazily created singleton or in static fields, and the flows cast their context
 * to Activity, so callers pass an Activity from the main thread. Alipay authorization runs on a
 * worker thread and hands its result back through LoginHandler on the main looper.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.cysano.http.ApiClient;
import com.cysano.http.ApiSchedulers;
import com.cysano.http.ApiSigner;
import com.cysano.paycommon.api.LoginApi;
import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.QQLoginBean;
import com.cysano.paycommon.bean.QQLoginInfoBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;
import com.cysano.paycommon.payUtils.alipayUtils.AlipayAuthResult;
import com.cysano.paycommon.payUtils.alipayUtils.AlipayUtils;
import com.cysano.paycommon.payUtils.login.LoginUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WeixinLoginHelper {
    //微信登录相关对象
    private static com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    //微博登录相关对象
    private AuthInfo weiboAuthInfo;
    private SsoHandler weiboSsoHandler;
    /**
     * Last token from a successful Weibo authorization, also written to local storage through
     * AccessTokenKeeper.
     */
    private Oauth2AccessToken weiboToken;
    //QQ登录相关对象
    public Tencent qqTencent;
    /**
     * Both listeners are rebuilt on every loginByQq call; the login listener chains into
     * qqUserInfoListener, which must be assigned before the QQ login callback fires.
     */
    private IUiListener qqLoginListener;
    private IUiListener qqUserInfoListener;
    private UserInfo qqUserInfoApi;
    /**
     * Static so dismissLoginDialog can reach the dialog built by showLoginDialog; it holds only
     * the most recently shown dialog.
     */
    private static AlertDialog loginDialog;
    /**
     * Copied from PayConfig.sellerId when the singleton is constructed, so that value must be set
     * before the first getInstance call; later changes are not picked up.
     */
    private String wxAppId = PayConfig.sellerId;
    /**
     * Static final, so PayConfig.appSecret is captured when this class is first initialized; it is
     * sent as the app id of the Alipay auth request.
     */
    public static final String appId = PayConfig.appSecret;//appkey
    /**
     * Shared by fetchWeiboUserInfo and loginToServer so a Weibo sign-in shows one progress dialog
     * across both requests; null whenever none is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile WeixinLoginHelper mInstance;

    private WeixinLoginHelper() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static WeixinLoginHelper getInstance() {
        if (mInstance == null) {
            synchronized (WeixinLoginHelper.class) {
                if (mInstance == null) {
                    mInstance = new WeixinLoginHelper();
                }
            }
        }
        return mInstance;
    }

    /*
   *判断微信是否安装
   */
    private boolean isWxInstalled() {
        // Treats a reported supported-API value below the fixed threshold as not installed; wxApi
        // is only assigned in loginByWx, so this must run after that method sets it.
        return wxApi.getWXAppSupportAPI() >= 0x22000001;
    }

    /*
    *微信登录
    */
    public void loginByWx(Context context) {
        // A new API object is created and registered on every call, replacing the static one.
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        wxApi.registerApp(wxAppId);
        if (isWxInstalled()) {  //检测微信客户端是否安装
            com.tencent.mm.opensdk.modelmsg.SendAuth.Req req = new com.tencent.mm.opensdk.modelmsg.SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // Each request carries a fresh random nonce as its state value.
            req.state = ApiSigner.createNonceStr();
            wxApi.sendReq(req);
        } else {
            ToastUtils.showShort("您还没有安装微信客户端，无法进行授权认证！");
        }
    }


    /*
* 支付宝登录
* */
    public void loginByAlipay(final Context context) {
        // With a non-empty merchant key the auth parameters are built and signed for RSA2; with an
        // empty key the flag is false and the same empty key still goes to getSign.
        boolean rsa2 = PayConfig.merchantKey.length() > 0;
        Map<String, String> data = AlipayUtils.buildAuthInfoMap(WeixinLoginHelper.appId, PayConfig.merchantId, "1", rsa2);
        // The final auth string is the URL query of the parameters, then '&', then the signature
        // fragment returned by getSign.
        final String authInfo = AlipayUtils.buildQuery(data) + "&" + AlipayUtils.getSign(data, PayConfig.merchantKey, rsa2);
        // The context must be an Activity, since the worker thread casts it when building the
        // AuthTask.
        Runnable authRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                // The raw result map travels in msg.obj under the code 1002, which LoginHandler's
                // switch matches; a new handler is built per message but always targets the main
                // looper.
                Message msg = new Message();
                msg.what = 1002;
                msg.obj = result;
                new LoginHandler(context).sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        // authV2 blocks until the user finishes authorizing, so it runs on its own thread rather
        // than the caller's UI thread.
        authThread.start();
    }

    /*
  *QQ登录
  */
    private void loginByQq(final Context context) {
        // Without a QQ app id the flow stops with a toast; otherwise the Tencent instance is
        // created on first use and reused by later calls.
        if (TextUtils.isEmpty(PayConfig.qqAppId)) {
            ToastUtils.showShort("缺少必要参数 appId");
            return;
        } else if (qqTencent == null) {
            qqTencent = Tencent.createInstance(PayConfig.qqAppId, context);
        }
        qqLoginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    // The response is parsed as JSON; only when access token, expiry and openid
                    // are all non-empty is the session stored and user info requested, otherwise
                    // nothing is shown.
                    QQLoginBean bean = new Gson().fromJson(o.toString(), QQLoginBean.class);
                    if (bean != null) {
                        String access_token = bean.getAccess_token();
                        String expires_in = bean.getExpires_in();
                        String openId = bean.getOpenid();
                        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
                            qqTencent.setAccessToken(access_token, expires_in);
                            qqTencent.setOpenId(openId);
                            qqUserInfoApi = new UserInfo(context, qqTencent.getQQToken());
                            // Continues in qqUserInfoListener, whose onComplete calls
                            // loginToServer.
                            qqUserInfoApi.getUserInfo(qqUserInfoListener);
                            ToastUtils.showShort("QQ登录授权成功！");
                        }
                    } else {
                        ToastUtils.showShort("QQ登录失败！");
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("QQ登录授权发生错误！");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort("QQ登录授权取消！");
            }
        };
        qqUserInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o != null) {
                    QQLoginInfoBean bean = new Gson().fromJson(o.toString(), QQLoginInfoBean.class);
                    if (bean != null) {
                        String nickName = bean.getNickname();
                        // The QQ nickname goes to loginToServer as nickName and the session's
                        // openid as openId.
                        loginToServer(context, nickName, qqTencent.getOpenId(), "QQ");
                        ToastUtils.showShort("QQ登录获取用户信息成功！");
                    } else {
                        ToastUtils.showShort("获取用户信息失败！");
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("获取用户信息发生错误！");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort("取消获取用户信息！");
            }
        };
        // With a session that is still valid, the login step is skipped and user info is requested
        // at once.
        if (!qqTencent.isSessionValid()) {
            qqTencent.login((Activity) context, "get_user_info", qqLoginListener);
        } else {
            qqUserInfoApi = new UserInfo(context, qqTencent.getQQToken());
            qqUserInfoApi.getUserInfo(qqUserInfoListener);
        }
    }

    /*
      *微博登录
      */
    private void loginByWeibo(final Context context) {
        // The SDK is installed with a fresh AuthInfo on every call, built from the app key,
        // redirect URL and scope in PayConfig.
        weiboAuthInfo = new AuthInfo(context, PayConfig.weiboAppKey, PayConfig.weiboRedirectUrl, PayConfig.weiboScope);
        WbSdk.install(context, weiboAuthInfo);
        weiboSsoHandler = new SsoHandler((Activity) context);
        weiboSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                //代表授权成功，接下来获取用户信息
                weiboToken = oauth2AccessToken;
                // An invalid token or an empty uid ends the flow here with no toast.
                if (weiboToken.isSessionValid()) {
                    //将授权信息保存到本地
                    AccessTokenKeeper.writeAccessToken(context, weiboToken);
                    String uid = weiboToken.getUid();
                    Log.i("http", "uid:" + uid);
                    if (!TextUtils.isEmpty(uid)) {
                        // Hands off to the REST user-info request, whose result then goes to
                        // loginToServer.
                        fetchWeiboUserInfo(context, weiboToken.getToken(), weiboToken.getUid());
                    }
                }
            }

            @Override
            public void cancel() {
                ToastUtils.showShort("微博授权登录取消！");
            }

            @Override
            public void onFailure(WbConnectErrorMessage e) {
                Log.i("http", e + "");
                ToastUtils.showShort("微博授权登录失败！");
            }
        });
    }

    /**
     * Non-static inner class bound to the main looper, so handleMessage can show toasts and start
     * loginToServer even though the Alipay result came from a worker thread; the context is held
     * through a WeakReference rather than a strong one.
     */
    public class LoginHandler extends Handler {

        private WeakReference<Context> contextRef;

        private LoginHandler(Context context) {
            super(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002:
                    // msg.obj is the Map<String, String> returned by authV2, so the unchecked cast
                    // holds for code 1002.
                    @SuppressWarnings("unchecked")
                    AlipayAuthResult alipayAuthResult = new AlipayAuthResult((Map<String, String>) msg.obj, true);
                    // 判断resultStatus 为9000则代表授权操作成功
                    if (TextUtils.equals(alipayAuthResult.getResultStatus(), "9000") && TextUtils.equals(alipayAuthResult.getResultCode(), "200")) {
                        // 获取到openId、userId
                        String openId = alipayAuthResult.getOpenId();
                        String userId = alipayAuthResult.getUserId();
                        // Fails only when both ids are empty; with either present, userId is
                        // passed in the nickName slot, which loginToServer sends as aliUserId and
                        // stores as userId.
                        if(TextUtils.isEmpty(userId) && TextUtils.isEmpty(openId)){
                            ToastUtils.showShort("请求发生错误！");
                        }else {
                            loginToServer(contextRef.get(), userId, openId, "ALI");
                        }
                        Log.i("wx1", "授权成功   id:" + openId + "\t\tuseid:" + userId);
                    } else {
                        // 判断resultStatus 为非“9000”则代表授权失败
                        ToastUtils.showShort("支付宝授权失败！");
                        Log.i("wx1", "授权失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /*
*弹出登录对话框
*/
    public void showLoginDialog(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_login_layer, null);
        TextView tv_acclogin = (TextView) view.findViewById(R.id.tv_acclogin);
        TextView tv_oldlogin = (TextView) view.findViewById(R.id.tv_oldlogin);
        View vw_bottomline = view.findViewById(R.id.vw_bottomline);
        ImageView iv_loginclose = (ImageView) view.findViewById(R.id.iv_loginclose);
        ImageView iv_wxlogin = (ImageView) view.findViewById(R.id.iv_wxlogin);
        ImageView iv_alilogin = (ImageView) view.findViewById(R.id.iv_alilogin);
        ImageView iv_qqlogin = (ImageView) view.findViewById(R.id.iv_qqlogin);
        ImageView iv_wblogin = (ImageView) view.findViewById(R.id.iv_wblogin);
        RelativeLayout rl_login1 = (RelativeLayout) view.findViewById(R.id.rl_login1);
        RelativeLayout rl_login2 = (RelativeLayout) view.findViewById(R.id.rl_login2);
        RelativeLayout rl_login3 = (RelativeLayout) view.findViewById(R.id.rl_login3);
        RelativeLayout rl_login4 = (RelativeLayout) view.findViewById(R.id.rl_login4);
        // Maps the platform code saved by the last successful login to a display name; an unknown
        // or missing code leaves this empty, which hides the hint.
        String oldLoginWay = "";
        switch (SPUtils.getInstance("user_info").getString("loginPlatform", "")) {
            case "WX":
                oldLoginWay = "微信";
                break;
            case "WB":
                oldLoginWay = "微博";
                break;
            case "QQ":
                oldLoginWay = "QQ";
                break;
            case "ALI":
                oldLoginWay = "支付宝";
                break;
            case "ZH":
                oldLoginWay = "手机号";
                break;
        }
        if (TextUtils.isEmpty(oldLoginWay)) {
            tv_oldlogin.setVisibility(View.GONE);
        } else {
            tv_oldlogin.setVisibility(View.VISIBLE);
            tv_oldlogin.setText(context.getString(R.string.loginway) + oldLoginWay);
        }
        // Indexes 0 to 3 switch rl_login1 to rl_login4 in order and index 4 switches the
        // account-login link with its divider, so the array needs at least five entries.
        if (PayConfig.loginButtonVisible[0]) {
            rl_login1.setVisibility(View.VISIBLE);
        } else {
            rl_login1.setVisibility(View.GONE);
        }
        if (PayConfig.loginButtonVisible[1]) {
            rl_login2.setVisibility(View.VISIBLE);
        } else {
            rl_login2.setVisibility(View.GONE);
        }
        if (PayConfig.loginButtonVisible[2]) {
            rl_login3.setVisibility(View.VISIBLE);
        } else {
            rl_login3.setVisibility(View.GONE);
        }
        if (PayConfig.loginButtonVisible[3]) {
            rl_login4.setVisibility(View.VISIBLE);
        } else {
            rl_login4.setVisibility(View.GONE);
        }
        //控制账号密码登录按钮是否显示
        if (PayConfig.loginButtonVisible[4]) {
            tv_acclogin.setVisibility(View.VISIBLE);
            vw_bottomline.setVisibility(View.VISIBLE);
        } else {
            tv_acclogin.setVisibility(View.GONE);
            vw_bottomline.setVisibility(View.GONE);
        }

        // Kept in the static loginDialog so dismissLoginDialog can close it later.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loginDialog);
        builder.setView(view);
        loginDialog = builder.create();
        loginDialog.show();
        // Non-cancelable, so Back and outside taps leave it open; the close icon, through
        // dismissLoginDialog, closes it.
        loginDialog.setCancelable(false);

        // Casts the context to Activity and needs PayConfig.loginActivity to have been set by the
        // host app.
        tv_acclogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到账号密码登录界面
                ActivityUtils.startActivity((Activity) context, PayConfig.loginActivity);
            }
        });

        iv_loginclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissLoginDialog();
            }
        });
        // Each provider button starts its flow with the same context the dialog was built with.
        iv_wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByWx(context);
            }
        });
        iv_alilogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByAlipay(context);
            }
        });
        iv_qqlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByQq(context);
            }
        });
        iv_wblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByWeibo(context);
            }
        });

    }

    /*
    *关闭登录对话框
    */
    public void dismissLoginDialog() {
        // Nulling the field after dismissing makes repeated calls do nothing.
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    private void dismissProgressDialog() {
        // Clearing the reference lets the next loginToServer onSubscribe create a new progress
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /*
*请求微博用户信息接口
*/
    private void fetchWeiboUserInfo(final Context context, String token, String uid) {
        // When offline, a toast is shown and no request or progress dialog follows.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
        } else {
            // Queries the Weibo API base URL with the access token and uid, with threading set by
            // ApiSchedulers.applySchedulers.
            ApiClient.getInstance()
                    .create(LoginApi.class, PayConfig.weiboApiUrl)
                    .getWeiboUserInfo(token, uid)
                    .compose(ApiSchedulers.applySchedulers())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.i("http", "onSubscribe");
                            // On success this dialog is left open, so loginToServer can reuse it
                            // and close it when the login response arrives.
                            progressDialog = ProgressDialog.show(context, context.getString(R.string.hint), context.getString(R.string.dialog1), false);
                        }

                        @Override
                        public void onNext(@NonNull Object bean) {
                            // The Observer is raw, so the item is cast to WbLoginInfoBean, the
                            // type this request is expected to emit.
                            handleWbLoginInfo((WbLoginInfoBean) bean);
                        }

                        private void handleWbLoginInfo(@NonNull WbLoginInfoBean bean) {
                            Log.i("http", "onNext");
                            String idstr = bean.getIdstr();//获取页面的唯一用户id
                            String screen_name = bean.getName(); //其用户昵称
                            // idstr becomes the openId and the screen name the nickName for
                            // loginToServer; without an id the progress dialog is closed and the
                            // flow ends.
                            if (!TextUtils.isEmpty(idstr)) {
                                loginToServer(context, screen_name, idstr, "WB");
                            } else {
                                dismissProgressDialog();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.i("http", "onError:" + e);
                            dismissProgressDialog();
                            ToastUtils.showShort(context.getResources().getString(R.string.toast9));
                        }

                        @Override
                        public void onComplete() {
                            Log.i("http", "onComplete");
                        }
                    });
        }
    }

    /*
*登录服务器
*/
    private void loginToServer(final Context context, final String nickName, final String openId, final String loginPlatform) {
        String packageName = AppUtils.getAppPackageName();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
        } else {
            String noncestr = ApiSigner.createNonceStr();
            String timestamp = String.valueOf(ApiSigner.getTimestamp());
            // Sends the stored VIP expiry: the value 永久 becomes a fixed far-future timestamp and
            // "0" becomes empty, so the server gets a timestamp string or nothing.
            String deadZw = SPUtils.getInstance("user_info").getString("deadtime", "");
            if (TextUtils.equals(deadZw, "永久")) deadZw = "2099-01-01 00:00:00";
            if (TextUtils.equals(deadZw, "0")) deadZw = "";
            // The signature covers only noncestr and timestamp; the TreeMap keeps the keys sorted,
            // so createSign always sees them in the same order.
            SortedMap<Object, Object> signParams = new TreeMap<>();
            signParams.put("noncestr", noncestr);
            signParams.put("timestamp", timestamp);
            String sign = ApiSigner.createSign(PayConfig.signKey, signParams);
            Map<String, String> params = new HashMap<>();
            params.put("noncestr", noncestr);
            params.put("timestamp", timestamp);
            params.put("sign", sign);
            params.put("openId", openId);
            params.put("loginPlatform", loginPlatform);
            params.put("packageName", packageName);
            // Filled from the instance field orderNo of PayConfig.INSTANCE, which is null unless
            // the host app sets it.
            params.put("platformType", PayConfig.INSTANCE.orderNo);
            params.put("vipDate", deadZw);
            // For Alipay the nickName argument holds the Alipay user id, as passed in by
            // LoginHandler.
            if (loginPlatform.equals("ALI")) {
                params.put("aliUserId", nickName);
            }
            // The parameters are posted as a UTF-8 JSON body to ApiSigner.baseUrl.
            ApiClient.getInstance()
                    .create(LoginApi.class, ApiSigner.baseUrl)
                    .login(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), ApiSigner.toJson(params)))
                    .compose(ApiSchedulers.applySchedulers())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            Log.i("http", "onSubscribe");
                            // Reuses the dialog left open by fetchWeiboUserInfo when there is one.
                            if (progressDialog == null)
                                progressDialog = ProgressDialog.show(context, context.getString(R.string.hint), context.getString(R.string.dialog1), false);
                            // Any earlier session is wiped as soon as the request starts, so a
                            // failed or erroring request leaves the user logged out.
                            if (isLoggedIn()) {
                                clearLoginInfo();
                            }
                        }

                        @Override
                        public void onNext(@NonNull Object bean) {
                            handleLoginBean((LoginBean) bean);
                        }


                        private void handleLoginBean(@NonNull LoginBean bean) {
                            Log.i("http", "onNext");
                            // The progress dialog is closed before either branch runs, and the
                            // server's message is toasted after both.
                            dismissProgressDialog();
                            if (bean.isSucc()) {
                                String timeExpire = bean.getData().getTimeExpire();
                                boolean isR = bean.getData().isIsR();
                                // overdue is written only when an expiry comes back; otherwise the
                                // stored value stays as it was.
                                if (!TextUtils.isEmpty(timeExpire)) {
                                    boolean overdue = bean.getData().isOverdue();
                                    SPUtils.getInstance("user_info").put("overdue", overdue);
                                }
                                SPUtils.getInstance("user_info").put("timeExpire", timeExpire);
                                SPUtils.getInstance("user_info").put("isR", isR);
                                SPUtils.getInstance("user_info").put("accessToken", bean.getData().getAccessToken());
                                // For Alipay the stored userId prefers the Alipay user id and
                                // falls back to openId when it is empty.
                                if (loginPlatform.equals("ALI")) {
                                    if (!TextUtils.isEmpty(nickName)) {
                                        SPUtils.getInstance("user_info").put("userId", nickName);//支付宝是userID，其他登录方式是openID
                                    } else {
                                        SPUtils.getInstance("user_info").put("userId", openId);//支付宝userID为空时使用openID
                                    }
                                } else {
                                    SPUtils.getInstance("user_info").put("userId", openId);
                                }
                                SPUtils.getInstance("user_info").put("isLogin", true);
                                SPUtils.getInstance("user_info").put("nickName", nickName);
                                SPUtils.getInstance("user_info").put("loginPlatform", loginPlatform);//增加记忆用户上次的登录平台，便于登录对话框中提示
                                // The server's own user id is stored under the key openId.
                                SPUtils.getInstance("user_info").put("openId", bean.getData().getUserId());
                                // LoginUtils.onLogin runs only when WeChat is reported as
                                // installed.
                                if (PayConfig.INSTANCE.isWxInstalled(context)) {
                                    LoginUtils.INSTANCE.onLogin(context);
                                }
                                // Posts the platform code string itself, such as QQ, ALI or WB, as
                                // the event, so subscribers must accept a String.
                                org.greenrobot.eventbus.EventBus.getDefault().post(loginPlatform);
                            } else {
                                // Failure resets the session keys but leaves nickName,
                                // loginPlatform and overdue untouched, so the dialog hint for the
                                // last platform survives.
                                SPUtils.getInstance("user_info").put("timeExpire", "");
                                SPUtils.getInstance("user_info").put("isR", false);
                                SPUtils.getInstance("user_info").put("accessToken", "");
                                SPUtils.getInstance("user_info").put("userId", "");
                                SPUtils.getInstance("user_info").put("isLogin", false);
                                SPUtils.getInstance("user_info").put("openId", "");
                            }
                            ToastUtils.showShort(bean.getMsg());
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Log.i("http", "onError:" + e);
                            dismissProgressDialog();
                            ToastUtils.showShort(context.getResources().getString(R.string.toast9));
                        }

                        @Override
                        public void onComplete() {
                            Log.i("http", "onComplete");
                        }
                    });
        }
    }

    /*
    *会员已经过期提示对话框，勾选后不再弹出
    */
    public void showVipOverdueDialog(final Context context) {
        // Defaults to true, so the dialog appears until the user closes it with the box ticked.
        boolean showVipOverdueDialog = SPUtils.getInstance("user_info").getBoolean("showVipOverdueAgain", true);
        if (showVipOverdueDialog) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_overdue, null);
            TextView tv_vipoverduemsg = (TextView) view.findViewById(R.id.tv_vipoverduemsg);
            String expiretime = SPUtils.getInstance("user_info").getString("timeExpire");
            // Only the first ten characters of a longer expiry string are shown; a value of ten
            // characters or fewer leaves the layout's default text.
            if (!TextUtils.isEmpty(expiretime) && expiretime.length() > 10) {
                tv_vipoverduemsg.setText("您的VIP权益在" + expiretime.substring(0, 10) + "已失效，为了不影响您的使用，请尽快续订！");
            }
            final CheckBox cb_ok = (CheckBox) view.findViewById(R.id.cb_ok);
            TextView tv_vipoverdueknow = (TextView) view.findViewById(R.id.tv_vipoverdueknow);
            TextView tv_vipoverduego = (TextView) view.findViewById(R.id.tv_vipoverduego);

            // Built without a view; the inflated layout is attached to the window after show,
            // further down.
            final AlertDialog showVipOverdueDialg = new AlertDialog.Builder(context, R.style.loginDialog).create();
            showVipOverdueDialg.setCancelable(false);
            showVipOverdueDialg.show();

            tv_vipoverduego.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A ticked box stores false, which keeps this dialog from showing on later
                    // calls.
                    SPUtils.getInstance("user_info").put("showVipOverdueAgain", !cb_ok.isChecked());//是否下次不再提示
                    showVipOverdueDialg.dismiss();
                    Intent intent = new Intent(context, PayConfig.vipActivity);
                    ActivityUtils.startActivity(intent);//跳到开通会员界面
                }
            });

            tv_vipoverdueknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SPUtils.getInstance("user_info").put("showVipOverdueAgain", !cb_ok.isChecked());//是否下次不再提示
                    showVipOverdueDialg.dismiss();
                }
            });

            int screenWidth = ScreenUtils.getScreenWidth();
            WindowManager.LayoutParams lp = showVipOverdueDialg.getWindow().getAttributes();
            // Width is the screen width minus 120dp: on a 1080px-wide screen at density 3 that is
            // 1080 - 360 = 720px.
            lp.width = screenWidth - SizeUtils.dp2px(120.0F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            // These window changes come after show, once the dialog's window is set up, and
            // setContentView then replaces the dialog's own content with the inflated view.
            showVipOverdueDialg.getWindow().setAttributes(lp);
            showVipOverdueDialg.getWindow().setContentView(view);
        }
    }

    /*
  *判断用户是否已登录接口
  */
    public boolean isLoggedIn() {
        // Reads the flag written by loginToServer; false when it was never set.
        return SPUtils.getInstance("user_info").getBoolean("isLogin", false);
    }

    /*
    *清除登录数据(即token,userid,isLogin)接口
    */
    public void clearLoginInfo() {
        // Clears more keys than the failure branch of loginToServer (also overdue, mobile,
        // password and nickName) but keeps loginPlatform, so the login dialog can still name the
        // last platform used.
        SPUtils.getInstance("user_info").put("timeExpire", "");
        SPUtils.getInstance("user_info").put("isR", false);
        SPUtils.getInstance("user_info").put("overdue", false);
        SPUtils.getInstance("user_info").put("accessToken", "");
        SPUtils.getInstance("user_info").put("userId", "");
        SPUtils.getInstance("user_info").put("isLogin", false);
        SPUtils.getInstance("user_info").put("openId", "");
        SPUtils.getInstance("user_info").put("mobile", "");
        SPUtils.getInstance("user_info").put("password", "");
        SPUtils.getInstance("user_info").put("nickName", "");
    }
}
