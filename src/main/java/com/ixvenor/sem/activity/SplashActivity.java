/*
 * Launch screen with no layout: it starts MainActivity and finishes at once, so pressing back from
 * MainActivity does not return here.
 */
package com.ixvenor.sem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens MainActivity and closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
