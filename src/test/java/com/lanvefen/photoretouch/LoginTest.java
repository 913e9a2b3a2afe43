/*
 * Each test hosts the login dialog on a fresh MainActivity. The test opens it through
 * WeixinLoginHelper.showLoginDialog and taps its views, then reads the session from the SPUtils
 * store "user_info". setUp starts BackEndServer and registers the test on EventBus before any
 * sign-in, so onLogin records the platform code each sign-in posts. Several tests change static
 * settings (PayConfig.loginButtonVisible, weiboApiUrl, ApiSigner.baseUrl) to steer the app. The
 * static click, text and await helpers are also called from the other test classes.
 */
package com.lanvefen.photoretouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.cysano.backend.BackEndServer;
import com.cysano.http.ApiSigner;
import com.cysano.paycommon.PayConfig;
import com.cysano.paycommon.WeixinLoginHelper;
import com.lanvefen.photoretouch.VIP.LoginActivity;
import com.lanvefen.photoretouch.VIP.VipActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The login dialog from MainActivity: its buttons, the sign-ins against the local back end, account
 * login, the network and server down, and the overdue dialog at start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Platform codes in the order they arrive; the account test expects exactly one, "ZH".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The same preference file the app writes its session to: isLogin, loginPlatform, userId,
     * nickName, accessToken, mobile and the overdue keys.
     */
    private final SPUtils user = SPUtils.getInstance("user_info");
    private MainActivity main;

    /**
     * EventBus delivers any String posted on the default bus here, and sign-ins post their
     * platform code.
     */
    @Subscribe
    public void onLogin(String platform) {
        events.add(platform);
    }

    @Before
    public void setUp() throws Exception {
        BackEndServer.start();
        EventBus.getDefault().register(this);
        // Built after the server starts and the subscriber is registered, so nothing the activity
        // does at start is missed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The default bus is shared across tests, so without this the old instance would stay
        // subscribed and keep collecting.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void dialogShowsAllowedButtonsAndLastPlatform() {
        // Index 2 matches the third entry of buttons below, rl_login3, the only one expected to be
        // GONE.
        PayConfig.loginButtonVisible[2] = false;
        // The stored code "WB" must appear in tv_oldlogin as its display label.
        user.put("loginPlatform", "WB");
        Dialog dialog = showDialog();
        int[] buttons = {R.id.rl_login1, R.id.rl_login2, R.id.rl_login3, R.id.rl_login4, R.id.tv_acclogin};
        for (int k = 0; k < buttons.length; k++) {
            assertEquals(k == 2 ? View.GONE : View.VISIBLE, dialog.findViewById(buttons[k]).getVisibility());
        }
        assertEquals("上次登录方式：微博", text(dialog, R.id.tv_oldlogin));
        click(dialog, R.id.iv_loginclose);
        assertFalse(dialog.isShowing());
    }

    /**
     * The wx button must refuse while no such client is installed. Each of ALI, QQ and WB must
     * then store a full session and post its code.
     */
    @Test
    public void signInsStoreTheSessionAndPostThePlatform() throws Exception {
        Dialog dialog = showDialog();
        click(dialog, R.id.iv_wxlogin);
        assertEquals("您还没有安装微信客户端，无法进行授权认证！", ShadowToast.getTextOfLatestToast());
        String[] platforms = {"ALI", "QQ", "WB"};
        int[] buttons = {R.id.iv_alilogin, R.id.iv_qqlogin, R.id.iv_wblogin};
        for (int k = 0; k < platforms.length; k++) {
            final String platform = platforms[k];
            click(dialog, buttons[k]);
            // A sign-in's network work runs off the main thread, so the test polls for the posted
            // event before reading the preferences.
            await(() -> events.contains(platform));
            assertTrue(user.getBoolean("isLogin", false));
            assertEquals(platform, user.getString("loginPlatform"));
            assertFalse(user.getString("userId").isEmpty() || user.getString("nickName").isEmpty() || user.getString("accessToken").isEmpty());
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * After a fake client package is installed, two wx taps must each start an activity carrying a
     * non-empty state. That state must differ between taps and must not equal PayConfig.signKey.
     */
    @Test
    public void wechatLoginSendsAFreshStateNotTheSigningKey() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // Registering the package with the shadow package manager makes the tap start an activity
        // instead of showing the not-installed toast from the test above.
        shadowOf(main.getPackageManager()).installPackage(wx);
        Dialog dialog = showDialog();
        List<String> states = new ArrayList<>();
        for (int k = 0; k < 2; k++) {
            click(dialog, R.id.iv_wxlogin);
            // Each tap's started intent is read once, so the second read gets the second tap's
            // intent.
            states.add(shadowOf(main).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_state"));
        }
        assertFalse(states.get(0).isEmpty() || states.contains(PayConfig.signKey));
        assertNotEquals(states.get(0), states.get(1));
    }

    @Test
    public void weiboWithoutAnIdClosesTheProgressDialog() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into weiboApiUrl.
        HttpServer weibo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The reply holds a name but no id; the sign-in must still close its progress dialog and
        // leave the user logged out.
        weibo.createContext("/", exchange -> {
            byte[] body = "{\"name\":\"nobody\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        weibo.start();
        PayConfig.weiboApiUrl = "http://127.0.0.1:" + weibo.getAddress().getPort() + "/";
        click(showDialog(), R.id.iv_wblogin);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        await(() -> !progress.isShowing());
        // stop(0) shuts the server without waiting for open exchanges.
        weibo.stop(0);
        assertFalse(WeixinLoginHelper.getInstance().isLoggedIn());
    }

    /**
     * tv_acclogin must start PayConfig.loginActivity. The same intent is then used twice: the
     * right password finishes the screen and stores the mobile number, while after clearLoginInfo
     * a wrong one keeps the screen open with a toast.
     */
    @Test
    public void accountLoginNeedsItsPassword() throws Exception {
        click(showDialog(), R.id.tv_acclogin);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayConfig.loginActivity.getName(), intent.getComponent().getClassName());
        assertTrue(accountLogin(intent, "13800000000", "secret").isFinishing());
        assertTrue(WeixinLoginHelper.getInstance().isLoggedIn());
        assertEquals("13800000000", user.getString("mobile"));
        assertEquals("[ZH]", events.toString());

        WeixinLoginHelper.getInstance().clearLoginInfo();
        assertFalse(WeixinLoginHelper.getInstance().isLoggedIn());
        // The concatenation equals "" only when mobile, password and accessToken are all empty
        // strings.
        assertEquals("", user.getString("mobile") + user.getString("password") + user.getString("accessToken"));
        assertFalse(accountLogin(intent, "13800000000", "wrong").isFinishing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(WeixinLoginHelper.getInstance().isLoggedIn());
    }

    @Test
    public void networkDownAndServerDown() throws Exception {
        Dialog dialog = showDialog();
        // A loopback port the test expects to have no server, so the QQ sign-in ends in toast9.
        ApiSigner.baseUrl = "http://127.0.0.1:1/";
        click(dialog, R.id.iv_qqlogin);
        await(() -> ShadowToast.showedToast(main.getString(R.string.toast9)));
        // With no active network, the WB tap shows toast6 at once; no polling is needed, so the
        // check happens before any request.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(dialog, R.id.iv_wblogin);
        assertEquals(main.getString(R.string.toast6), ShadowToast.getTextOfLatestToast());
        assertFalse(WeixinLoginHelper.getInstance().isLoggedIn());
    }

    /**
     * A stored expired session makes MainActivity show the overdue dialog with the stored expiry
     * date. Ticking cb_ok and tapping go must store showVipOverdueAgain as false and start
     * VipActivity.
     */
    @Test
    public void overdueDialogAtStart() {
        user.put("isLogin", true);
        user.put("overdue", true);
        user.put("timeExpire", "2020-01-01 00:00:00");
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_vipoverduemsg).contains("2020-01-01"));
        ((CheckBox) dialog.findViewById(R.id.cb_ok)).setChecked(true);
        click(dialog, R.id.tv_vipoverduego);
        assertFalse(user.getBoolean("showVipOverdueAgain", true));
        // The VIP screen is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent vip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The latest dialog is still the first one, which shows that the second start created no
        // new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    private Dialog showDialog() {
        WeixinLoginHelper.getInstance().showLoginDialog(main);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every outcome of an account login ends in a toast, so a rise in the toast count marks the
     * response as handled.
     */
    private LoginActivity accountLogin(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.bt_login).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper before the caller
     * asserts.
     */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Polls every 20 ms, idling the main looper between checks, and fails with "timed out" after
     * 10 s of wall time. The time limit is only checked while the condition is false. The last
     * idle lets work posted along with the final change run before the caller asserts.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
