/*
 * Drives the VIP page through Robolectric against the local BackEndServer and the Alipay SDK
 * classes under stubs. Each test opens the page from MainActivity's VIP view, clicks views while
 * draining the main looper, and checks prices, plan selection, visibility, toasts and login text.
 * The first test covers the coupon without a backdated install date, a failed and then a paid
 * purchase, and the expiry text after logging out and back in. The second backdates the install
 * date to hide the coupon, then checks the WeChat pay result toasts and the terms page.
 */
package com.lanvefen.photoretouch;

import static com.lanvefen.photoretouch.LoginTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.cysano.backend.BackEndServer;
import com.cysano.login.user.LoginHelper;
import com.cysano.paycommon.PayConfig;
import com.cysano.paycommon.WeixinLoginHelper;
import com.cysano.paycommon.event.WXPayEvent;
import com.lanvefen.photoretouch.VIP.SubscribeActivity;
import com.lanvefen.photoretouch.VIP.VipActivity;
import com.lanvefen.photoretouch.VIP.VipHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The VIP page opened from MainActivity: plans, the first-day coupon, purchase through the billing
 * stand-in, the login and WeChat-pay events.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * The VIP activity now open. openPage destroys the previous one before replacing it, and
     * tearDown destroys the last one.
     */
    private ActivityController<VipActivity> shown;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server keeps a static instance, so calls after the first return at once and users
        // persist across tests in one JVM.
        BackEndServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Null when a test never opened the page. openPage also calls this to drop the page it
        // replaces.
        if (shown != null) shown.destroy();
    }

    @Test
    public void firstDayCouponPurchaseAndLoginText() throws Exception {
        Activity page = openPage();
        // Year, season and month prices before the coupon is taken. After it is taken, the year
        // price drops by 5 to 55.99.
        assertEquals("60.99 16.99 6.99", text(page, R.id.tv_year_price) + " " + text(page, R.id.tv_season_price) + " " + text(page, R.id.tv_month_price));
        // Parallel arrays: clicking plans[k] should set defaultPeriod to periods[k] and leave only
        // that container selected.
        int[] plans = {R.id.cl_season_container, R.id.cl_month_container, R.id.cl_year_container};
        String[] periods = {"threeMonth", "oneMonth", "oneYear"};
        for (int k = 0; k < plans.length; k++) {
            click(page, plans[k]);
            assertEquals(periods[k], PayConfig.defaultPeriod);
            for (int plan : plans) assertEquals(plan == plans[k], page.findViewById(plan).isSelected());
        }
        for (int id : new int[]{R.id.couponCl, R.id.tv_year_discounts, R.id.tv_purchase_year_discounts}) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        click(page, R.id.tv_take_coupon);
        // Reopening checks that the taken coupon outlives the page instance.
        page = openPage();
        assertEquals("已领取", text(page, R.id.tv_take_coupon));

        // Logs in before buying. PayTask starts unpaid (6001), so the next purchase must fail.
        loginWithAlipay(page, R.id.tv_login_info);
        assertFalse(ShadowToast.showedToast("订阅VIP服务失败！"));
        click(page, R.id.bt_purchase);
        assertEquals(55.99, PayConfig.yearPrice, 0.001);
        await(() -> ShadowToast.showedToast("订阅VIP服务失败！"));
        // A failed payment must not consume the coupon.
        assertFalse(VipHelper.hasCouponUsed());

        // PayTask now answers 9000 and posts the trade to the order's notify_url. The finally
        // block resets it so later purchases fail again.
        PayTask.setPaid(true);
        try {
            click(page, R.id.bt_purchase);
            await(() -> ShadowToast.showedToast("您已成功订阅VIP服务！"));
        } finally {
            PayTask.setPaid(false);
        }
        // For the oneYear subject with no valid expiry, payNotify adds 12 months to now. The
        // expected date is therefore one year from today.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        String expiry = "VIP有效期至：" + new SimpleDateFormat("yyyy-MM-dd").format(nextYear.getTime());
        assertEquals(expiry, text(page, R.id.tv_login_info));
        assertTrue(VipHelper.hasCouponUsed() && LoginHelper.isVip(page));

        // The cleared login text offers login again. AuthTask reuses the stored Alipay user_id, so
        // the back end finds the same user and its expiry.
        WeixinLoginHelper.getInstance().clearLoginInfo();
        page = openPage();
        assertEquals("已购买VIP？去登录", text(page, R.id.tv_login_info));
        loginWithAlipay(page, R.id.tv_login_info);
        assertEquals(expiry, text(page, R.id.tv_login_info));
    }

    @Test
    public void laterLoginFromPurchasePaysAndWxPayEvents() throws Exception {
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // Backdates installDate by two days in the config prefs before the page opens, which
        // should hide the coupon. commit() writes synchronously.
        main.getSharedPreferences("config", 0).edit().putString("installDate", new SimpleDateFormat("yyyy-MM-dd HH").format(twoDaysAgo.getTime())).commit();
        Activity page = openPage();
        for (int id : new int[]{R.id.couponCl, R.id.tv_year_discounts, R.id.tv_purchase_year_discounts}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        // Logging in from the purchase button should go on to a purchase, which fails because
        // PayTask is unpaid.
        loginWithAlipay(page, R.id.bt_purchase);
        await(() -> ShadowToast.showedToast("订阅VIP服务失败！"));

        String[] outcomes = {"支付错误！", "用户取消支付！", "您还未开通VIP"};
        // Codes -1, -2 and 0 expect error, cancel and, for 0, the vipStatus message for a user who
        // never paid.
        int[] codes = {-1, -2, 0};
        for (int k = 0; k < codes.length; k++) {
            EventBus.getDefault().post(new WXPayEvent(codes[k]));
            // Copied into an effectively final local so the lambda can capture it.
            final String outcome = outcomes[k];
            await(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
        }

        click(page, R.id.tv_purchase_info);
        // The terms link starts an activity. Its intent is replayed into SubscribeActivity to
        // check the shown text.
        Intent terms = shadowOf(page).getNextStartedActivity();
        Activity subscribe = Robolectric.buildActivity(SubscribeActivity.class, terms).setup().get();
        assertEquals(page.getString(R.string.subscribe_terms), text(subscribe, R.id.tv_subscribe_terms));
    }

    private Activity openPage() {
        // Checks that the started intent names PayConfig.vipActivity, then builds the page from
        // that same intent.
        main.findViewById(R.id.main_vip).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayConfig.vipActivity.getName(), intent.getComponent().getClassName());
        // Destroys any earlier page so only one VIP activity is alive at a time.
        tearDown();
        shown = Robolectric.buildActivity(VipActivity.class, intent).setup();
        return shown.get();
    }

    private void loginWithAlipay(Activity page, int from) throws Exception {
        click(page, from);
        // AuthTask authorises the device's stored Alipay account.
        LoginTest.click(ShadowDialog.getLatestDialog(), R.id.iv_alilogin);
        await(() -> "ALI".equals(SPUtils.getInstance("user_info").getString("loginPlatform")) && LoginHelper.isLogin());
    }

    private static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Runs posted main-thread work, such as ToastUtils toasts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
