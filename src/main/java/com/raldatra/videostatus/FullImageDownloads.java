package com.raldatra.videostatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_image_downloads);
        // Lifts the file URI exposure check so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        imageFile = new File(getIntent().getStringExtra("CurrentImageUri"));
        imv_full_screen = (ImageView) findViewById(R.id.imageView_full_downloads);
        Glide.with(this).load(imageFile).into(imv_full_screen);
    }

    public void shareImage(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
