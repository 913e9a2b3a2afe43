/*
 * Shows the VIP purchase screen: three selectable plans (year, quarter, month) with prices from
 * PayConfig, a one-time coupon, the login status line and a purchase button. The chosen plan is
 * kept in the static PayConfig.defaultPeriod, which onClick updates and onPurchase passes to the
 * payment service. The coupon flags live in VipHelper preferences. The coupon and its discount
 * labels are shown, and the discount applied, only within 24 hours of the stored install time.
 * Payment and login results come back through payCallBack and through EventBus subscribers that
 * are registered between onAttach and onDetach; these update the coupon-used flag and refresh the
 * login line.
 */
package com.lanvefen.photoretouch.VIP;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysano.login.user.LoginHelper;
import com.cysano.paycommon.PayConfig;
import com.cysano.paycommon.WeixinLoginHelper;
import com.cysano.paycommon.callback.PayCallback;
import com.cysano.paycommon.event.WXPayEvent;
import com.cysano.paycommon.init.AppInitializer;
import com.cysano.paycommon.payUtils.prefs.PreferencesUtils;
import com.lanvefen.photoretouch.Base.EIApplication;
import com.lanvefen.photoretouch.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipFragmentA extends Fragment implements View.OnClickListener {
    FragmentActivity activity;
    ConstraintLayout yearContainer;
    ConstraintLayout seasonContainer;
    ConstraintLayout monthContainer;

    TextView tvTitle;
    TextView tvYearPrice;
    TextView tvSeasonPrice;
    TextView tvMonthPrice;
    TextView tvTakeCoupon;
    TextView tvLoginInfo;
    TextView tvPurchaseInfo;
    Button btPurchase;
    TextView tvOriYearPrice;
    TextView tvOriSeasonPrice;
    TextView tvOriMonthPrice;
    TextView tv_purchase_year_discounts;
    TextView tv_year_discounts;
    ConstraintLayout couponCl;
    private static final String LOGIN_HTML = "已购买VIP？<u>去登录</u>";

    /**
     * Set when the login text is tapped; while true, onLoginEvent only refreshes the UI and does
     * not go on to toLoginPay.
     */
    boolean toLogin = false;// 是否前去登录

    /**
     * Amount subtracted from the yearly price when onPurchase applies the coupon.
     */
    private static Double COUPON_VALUE = 5.0D;
    /**
     * Base yearly price read from PayConfig when this class is initialised. onPurchase subtracts
     * from this copy rather than from PayConfig.yearPrice, so repeated purchases do not stack the
     * discount.
     */
    private static Double yearPrice = PayConfig.yearPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_a, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a FragmentActivity host. The reference is used for the login dialog,
        // the SubscribeActivity intent and the Alipay call.
        activity = (FragmentActivity) context;
        // Registering here and unregistering in onDetach bounds the period in which onLoginEvent
        // and onWXPayEvent are delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
        // Closes any login dialog that onLogin opened, so it does not outlive the fragment.
        WeixinLoginHelper.getInstance().dismissLoginDialog();
    }

    private void initView(View view) {
        tvLoginInfo = view.findViewById(R.id.tv_login_info);
        tvPurchaseInfo = view.findViewById(R.id.tv_purchase_info);
        btPurchase = view.findViewById(R.id.bt_purchase);

        tvTitle = view.findViewById(R.id.tv_vip_title);

        tvTakeCoupon = view.findViewById(R.id.tv_take_coupon);

        yearContainer = view.findViewById(R.id.cl_year_container);
        seasonContainer = view.findViewById(R.id.cl_season_container);
        monthContainer = view.findViewById(R.id.cl_month_container);

        tvYearPrice = view.findViewById(R.id.tv_year_price);
        tvSeasonPrice = view.findViewById(R.id.tv_season_price);
        tvMonthPrice = view.findViewById(R.id.tv_month_price);

        tvOriYearPrice = view.findViewById(R.id.tv_tv_year_ori_price);
        tvOriSeasonPrice = view.findViewById(R.id.tv_tv_season_ori_price);
        tvOriMonthPrice = view.findViewById(R.id.tv_tv_month_ori_price);
        tv_purchase_year_discounts = view.findViewById(R.id.tv_purchase_year_discounts);
        tv_year_discounts = view.findViewById(R.id.tv_year_discounts);
        couponCl = view.findViewById(R.id.couponCl);
        // Resets the shared period to yearly so that it matches the year tile that initData marks
        // as selected.
        PayConfig.defaultPeriod = "oneYear";
        // A coupon claimed in an earlier session is shown as claimed and can no longer be clicked.
        if (VipHelper.hasTakeCoupon()) {
            tvTakeCoupon.setText("已领取");
            tvTakeCoupon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_vip_got));
            tvTakeCoupon.setClickable(false);
        }
    }

    private void initListener() {
        tvPurchaseInfo.setOnClickListener(this);
        btPurchase.setOnClickListener(this);
        tvLoginInfo.setOnClickListener(this);
        tvTakeCoupon.setOnClickListener(this);
        yearContainer.setOnClickListener(this);
        seasonContainer.setOnClickListener(this);
        monthContainer.setOnClickListener(this);
    }

    private void initData() {
        yearContainer.setSelected(true);
        tvPurchaseInfo.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOriYearPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriSeasonPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOriMonthPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvYearPrice.setText(String.valueOf(PayConfig.yearPrice));
        tvSeasonPrice.setText(String.valueOf(PayConfig.quarterPrice));
        tvMonthPrice.setText(String.valueOf(PayConfig.monthPrice));
        tvTitle.setVisibility(View.GONE);
        tvTakeCoupon.setSelected(VipHelper.hasTakeCoupon());
        tvTakeCoupon.setText(VipHelper.hasTakeCoupon() ? "已领取" : "点击领取");
        Date date = new Date();
        // Compares the current hour with the installDate string from the config preferences, both
        // in the pattern that compare_date parses. The default "0" fails to parse, so compare_date
        // returns 0.
        int count = compare_date(new SimpleDateFormat("yyyy-MM-dd HH").format(date), getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("installDate", "0"));
        // Any result other than -1 hides both discount labels and the coupon area. That covers
        // more than 24 hours since install, a clock set before the install time, and unparsable
        // input.
        if (count != -1) {
            tv_purchase_year_discounts.setVisibility(View.GONE);
            tv_year_discounts.setVisibility(View.GONE);
            couponCl.setVisibility(View.GONE);
        }

        if (tvLoginInfo != null) {
            if (LoginHelper.isLogin()) {// 已登录
                if (LoginHelper.isVip(EIApplication.getContext())) {
                    tvLoginInfo.setSelected(true);

                    String time = SPUtils.getInstance("user_info").getString("timeExpire");
                    // Only the first ten characters of the stored expiry are displayed; shorter
                    // values are shown whole.
                    if (time.length() > 10) {
                        time = time.substring(0, 10);
                    }
                    tvLoginInfo.setText("VIP有效期至 : " + time);
                } else {
                    tvLoginInfo.setText("");
                }
            } else {// 未登录
                tvLoginInfo.setSelected(false);
                tvLoginInfo.setText(Html.fromHtml(LOGIN_HTML));
            }
        }
    }

    /**
     * Returns -1 when sysTime1 is at or after sysTime2 by at most 86400 seconds and 1 when it is
     * later by more. Returns 0 when sysTime1 is earlier or either string fails to parse; in that
     * case the exception is printed, not thrown. Example: install at hour 10 and now hour 9 the
     * next day gives 82800 seconds, so -1; hour 11 gives 90000, so 1.
     */
    public int compare_date(String sysTime1, String sysTime2) {
        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH");
        try {
            Date dt1 = df.parse(sysTime1);
            Date dt2 = df.parse(sysTime2);
            long dt1Time = dt1.getTime();
            long dt2Time = dt2.getTime();
            if (dt1Time >= dt2Time) {
                // Whole-second difference. Both inputs were already truncated to the hour by the
                // pattern.
                long day = (dt1Time / (long) 1000) - (dt2Time / (long) 1000);
                if (day <= (long) 86400) {
                    return -1;
                }
                return 1;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //获取VIP有效期
        if (isVisibleToUser) {
            // The hint can arrive before onViewCreated, while the view fields are still null.
            if (tvLoginInfo != null) {
                if (LoginHelper.isLogin()) {// 已登录
                    if (LoginHelper.isVip(EIApplication.getContext())) {
                        tvLoginInfo.setSelected(true);
                        String time = SPUtils.getInstance("user_info").getString("timeExpire");
                        if(time.length()>10){
                            time = time.substring(0, 10);
                        }
                        tvLoginInfo.setText("VIP有效期至 : " + time);
                    } else {
                        tvLoginInfo.setText("");
                    }
                } else {// 未登录
                    tvLoginInfo.setSelected(false);
                    tvLoginInfo.setText(Html.fromHtml(LOGIN_HTML));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Updates the button at once, then persists the claimed flag so the coupon stays
            // claimed on later visits.
            case R.id.tv_take_coupon:
                tvTakeCoupon.setText("已领取");
                tvTakeCoupon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_vip_got));
                tvTakeCoupon.setClickable(false);
                onTakeCoupon(v);
                break;
            case R.id.tv_login_info:
                // Marks this login as started by the user, so the resulting login event does not
                // go on to start a payment.
                toLogin = true;
                onLogin(v);
                break;
            case R.id.tv_purchase_info:
                onPurchaseInfo(v);
                break;
            case R.id.bt_purchase:
                onPurchase(v);
                break;
            case R.id.cl_year_container:
                // Each plan tile sets the shared period string that onPurchase, toLoginPay and the
                // coupon-used checks read.
                PayConfig.defaultPeriod = "oneYear";
                setSelect(v);
                break;
            case R.id.cl_season_container:
                PayConfig.defaultPeriod = "threeMonth";
                setSelect(v);
                break;
            case R.id.cl_month_container:
                PayConfig.defaultPeriod = "oneMonth";
                setSelect(v);
                break;
        }
    }

    private void onTakeCoupon(View view) {
        VipHelper.setTakeCoupon(true);
    }

    private void onLogin(View view) {
        if (LoginHelper.isLogin()) {// 已登录
            ToastUtils.showShort("您已登录！");
        } else {
            WeixinLoginHelper.getInstance().showLoginDialog(activity);
        }
    }

    private void onPurchaseInfo(View view) {
        startActivity(new Intent(activity, SubscribeActivity.class));
    }

    private void onPurchase(View view) {
        Date sysDate = new Date();
        int count = compare_date(new SimpleDateFormat("yyyy-MM-dd HH").format(sysDate), getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("installDate", "0"));
        // The discount applies only when the coupon was claimed, the purchase falls within 24
        // hours of install, and the yearly plan is selected. Otherwise PayConfig.yearPrice is left
        // unchanged.
        if (VipHelper.hasTakeCoupon() && count == -1 && PayConfig.defaultPeriod.equals("oneYear")) {//领取优惠券
            PayConfig.yearPrice = yearPrice-COUPON_VALUE;
            // 只保留两位小数
            DecimalFormat df = new DecimalFormat("#.##");
            // Rounds through a formatted string to at most two decimals; for example, a raw
            // difference of 24.899999 becomes 24.9.
            PayConfig.yearPrice = Double.valueOf(df.format(PayConfig.yearPrice));
        }

        JSONObject json = new JSONObject();
        //启动支付。参数：Activity，FragmentManager，支付周期，回调接口
        AppInitializer.payService.startPay(getActivity(), getActivity().getSupportFragmentManager(), PayConfig.defaultPeriod, payCallBack);
    }

    /**
     * Keeps exactly one plan tile selected by clearing all three and then selecting the clicked
     * one.
     */
    private void setSelect(View view) {
        yearContainer.setSelected(false);
        seasonContainer.setSelected(false);
        monthContainer.setSelected(false);
        view.setSelected(true);
    }

    /**
     * Starts a payment after a login event unless the user already holds lifetime VIP. That status
     * is judged by the isLifetime preference or by the fixed far-future expiry that toLoginSuccess
     * shows as permanent. "ALI" pays through Alipay with payCallBack; any other type only calls
     * PayConfig.showToast.
     */
    private void toLoginPay(String payType) {
        boolean isLifetime = (boolean) PreferencesUtils.get(EIApplication.getContext(), "isLifetime", false);
        String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire", "");
        // Takes the first ten characters so the comparison below sees only the date part; an empty
        // value stays empty.
        if (!TextUtils.isEmpty(timeExpire)) {
            timeExpire = timeExpire.substring(0, 10);
        }
        if (!isLifetime && !timeExpire.equals("2099-01-01")) {            //判断是否为永久VIP用户

            if (payType.equals("ALI")) {
                PayConfig.INSTANCE.payByAlipay(PayConfig.defaultPeriod, activity, payCallBack);
            } else {
                PayConfig.INSTANCE.showToast(PayConfig.defaultPeriod, activity);
            }
        } else {
            ToastUtils.showShort("您已经是永久VIP用户,无需重复购买");
        }
    }

    /**
     * Receives the outcome of payments started through startPay or payByAlipay. Both branches call
     * PayConfig.initSdk first.
     */
    private PayCallback payCallBack = new PayCallback() {

        @Override
        public void paySuccess() {
            PayConfig.INSTANCE.initSdk();
            //支付成功的回调
            boolean isLogin = SPUtils.getInstance("user_info").getBoolean("isLogin", false);
            // A logged-in buyer gets the VIP status rechecked through LoginHelper, which shows its
            // own success message. Anyone else only gets a toast.
            if (isLogin) {
                toCheckVipStatus();
            } else {
                ToastUtils.showShort("您已成功订阅VIP服务！");
            }
            if (LoginHelper.isVip(EIApplication.getContext())) {
            }
            // 优惠券的状态
            if (VipHelper.hasTakeCoupon() && "oneYear".equals(PayConfig.defaultPeriod)) {
                VipHelper.setCouponUsed(true);
            } else {
                VipHelper.setCouponUsed(false);
            }
        }

        @Override
        public void payFailure(String errorMsg) {
            PayConfig.INSTANCE.initSdk();
            //支付失败的回调
            ToastUtils.showShort("订阅VIP服务失败！");
            // A failed payment leaves the coupon marked as unused.
            VipHelper.setCouponUsed(false);
            JSONObject json = new JSONObject();
        }
    };


    /**
     * 执行登录成功后的刷新UI
     */
    void toLoginSuccess() {
        if (PayConfig.INSTANCE.isWxInstalled(EIApplication.getContext())) {
            tvLoginInfo.setText("订阅截至时间:" + PayConfig.INSTANCE.getChannel(EIApplication.getContext()));
        } else {
            boolean isR = SPUtils.getInstance("user_info").getBoolean("isR", false);
            if (isR) {
                String expireDay = SPUtils.getInstance("user_info").getString("timeExpire").substring(0, 10);
                if (expireDay.equals("2099-01-01")) {
                    tvLoginInfo.setText("VIP有效期至：" + "永久");
                } else {
                    tvLoginInfo.setText("VIP有效期至：" + expireDay);
                }
                tvLoginInfo.setSelected(true);
            } else {
                tvLoginInfo.setText("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(String payType) {
        toLoginSuccess();

        if (!toLogin) {
            toLoginPay(payType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWXPayEvent(WXPayEvent event) {
        PayConfig.INSTANCE.initSdk();
        switch (event.getErrCode()) {
            case 0:
                //支付成功的回调
                if (VipHelper.hasTakeCoupon() && "oneYear".equals(PayConfig.defaultPeriod)) {
                    VipHelper.setCouponUsed(true);
                } else {
                    VipHelper.setCouponUsed(false);
                }
                // Success also triggers a VIP status check, so the login line shows the new
                // expiry.
                toCheckVipStatus();
                break;
            case -1:
                //支付失败的回调
                ToastUtils.showShort("支付错误！");
                VipHelper.setCouponUsed(false);
                JSONObject json = new JSONObject();
                break;
            case -2:
                //支付取消的回调。
                ToastUtils.showShort("用户取消支付！");
                VipHelper.setCouponUsed(false);
                JSONObject jason = new JSONObject();
                break;
            default:
                break;
        }
    }

    /**
     * 检查VIP状态，在支付成功之后。
     */
    private void toCheckVipStatus() {
        LoginHelper.checkVipStatus(EIApplication.getContext(), new LoginHelper.VipStatusCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onSuccess(String data) {
                ToastUtils.showLong("您已成功订阅VIP服务！");
                toLoginSuccess();
            }

            @Override
            public void onFaild(String desc) {
                ToastUtils.showLong(desc);
            }

            @Override
            public void onError() {
                ToastUtils.showLong("订单若有延迟未生效，请检查您的网络状态，稍后重启应用即可！");
            }
        });
    }

}
