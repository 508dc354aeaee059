/*
 * Shows one picture from the "imageUrl" extra and takes its save name from the "file_name_list"
 * extra at index "image_position". downloadImage and shareImage both build the path through
 * savedFile, so the file the download writes and the file Share looks for are always the same.
 * Share only sends once that file exists.
 */
package com.raldatra.videostatus;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen quote picture from "imageUrl". Download saves it through DownloadManager as
 * VideoStatus/&lt;name&gt;.jpg under external storage, the folder ImageDownloads lists, and
 * Share sends that saved copy.
 */
public class FullscreenImageActivity extends AppCompatActivity {

    ImageView imv_full_screen;
    String imageUrl;
    String file_name;
    /**
     * Id returned by the last SavedFiles.download call, or 0 before any download.
     */
    long queueId;
    public final String DIR_SAVE = "/VideoStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_image);

        imageUrl = getIntent().getStringExtra("imageUrl");
        ArrayList<String> saveNameList = getIntent().getStringArrayListExtra("file_name_list");
        // A missing position defaults to 0, the first name. A missing list or a position past its
        // end throws here.
        file_name = saveNameList.get(getIntent().getIntExtra("image_position", 0));

        imv_full_screen = findViewById(R.id.imageView_fullscreen_quote);
        Glide.with(this).load(imageUrl).into(imv_full_screen);
    }

    private File savedFile() {
        // For the name "sunset" this is the external storage root, then VideoStatus, then
        // sunset.jpg.
        return new File(Environment.getExternalStorageDirectory() + DIR_SAVE + "/" + file_name + ".jpg");
    }

    public void downloadImage(View view) {
        queueId = SavedFiles.download(this, imageUrl, savedFile(), file_name);
    }

    public void shareImage(View view) {
        SavedFiles.share(this, savedFile(), "image/jpg", "Share Image!");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
