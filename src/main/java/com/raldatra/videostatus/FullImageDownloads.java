/*
 * Shows a downloaded picture full screen by loading the file at the "CurrentImageUri" path with
 * Glide. shareImage, bound from the layout, hands that same File to SavedFiles.share as image/jpg.
 */
package com.raldatra.videostatus;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Full-screen view of one downloaded picture, from the "CurrentImageUri" path, with Share.
 */
public class FullImageDownloads extends AppCompatActivity {

    ImageView imv_full_screen;
    File imageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why these window
        // calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_image_downloads);

        imageFile = new File(getIntent().getStringExtra("CurrentImageUri"));
        imv_full_screen = findViewById(R.id.imageView_full_downloads);
        Glide.with(this).load(imageFile).into(imv_full_screen);
    }

    public void shareImage(View view) {
        SavedFiles.share(this, imageFile, "image/jpg", "Share Image!");
    }

    @Override
    public void onBackPressed() {
        // The slide runs after super.onBackPressed has finished the activity, so it replaces the
        // default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
