package com.lanvefen.photoretouch.VIP;

import android.support.v7.app.AppCompatActivity;

/**
 * The VIP page (PayConfig.vipActivity).
 */
public class VipActivity extends AppCompatActivity {
}
