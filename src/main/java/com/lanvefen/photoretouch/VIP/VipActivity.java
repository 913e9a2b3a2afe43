/*
 * Hosts VipFragmentA as the whole content of the screen.
 */
package com.lanvefen.photoretouch.VIP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The VIP page (PayConfig.vipActivity): hosts VipFragmentA.
 */
public class VipActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation, because after a restore the fragment manager re-adds the
        // saved fragment and adding again would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VipFragmentA()).commit();
        }
    }
}
