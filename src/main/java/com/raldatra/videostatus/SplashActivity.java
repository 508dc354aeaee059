/*
 * Uses no timed delay: onCreate sets the splash layout, starts MainActivity and finishes, so Back
 * from the main screen never returns here.
 */
package com.raldatra.videostatus;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: shows the launcher icon, opens MainActivity and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
}
