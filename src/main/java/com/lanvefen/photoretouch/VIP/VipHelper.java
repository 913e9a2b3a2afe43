/*
 * Stores the coupon state as two booleans in the private new_vip_pref preferences, using the
 * application context: whether the coupon was claimed and whether it was spent on a purchase.
 * Reads default to false. Writes use apply(), so they are queued asynchronously but are visible to
 * later reads in the same process.
 */
package com.lanvefen.photoretouch.VIP;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvefen.photoretouch.Base.EIApplication;

public class VipHelper {

    private static final String KEY_HAS_TAKE_COUPON = "has_take_coupon";
    private static final String KEY_HAS_USED_COUPON = "has_used_coupon";
    private static final String VIP_PREF_NAME = "new_vip_pref";

    public static boolean hasTakeCoupon() {
        SharedPreferences pref = EIApplication.getContext().getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_HAS_TAKE_COUPON, false);
    }

    public static boolean hasCouponUsed() {
        SharedPreferences pref = EIApplication.getContext().getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_HAS_USED_COUPON, false);
    }

    /**
     * Callers pass true only after a successful yearly purchase with a claimed coupon, and false
     * after failures or other plans.
     */
    public static void setCouponUsed(boolean couponUsed) {
        SharedPreferences pref = EIApplication.getContext().getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_HAS_USED_COUPON, couponUsed).apply();
    }

    public static void setTakeCoupon(boolean takeCoupon) {
        SharedPreferences pref = EIApplication.getContext().getSharedPreferences(VIP_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putBoolean(KEY_HAS_TAKE_COUPON, takeCoupon).apply();
    }

}
