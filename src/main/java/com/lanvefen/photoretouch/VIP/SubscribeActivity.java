/*
 * Displays the subscription layout; the activity adds no listeners or logic of its own.
 */
package com.lanvefen.photoretouch.VIP;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvefen.photoretouch.R;

/**
 * Purchase info: the subscription terms.
 */
public class SubscribeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
    }
}
