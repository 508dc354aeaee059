package com.raldatra.videostatus;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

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
    DownloadManager downloadManager;
    long queueId;
    public final String DIR_SAVE = "/VideoStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_image);
        // Lifts the file URI exposure check so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        imageUrl = getIntent().getStringExtra("imageUrl");
        ArrayList<String> saveNameList = getIntent().getStringArrayListExtra("file_name_list");
        file_name = saveNameList.get(getIntent().getIntExtra("image_position", 0));

        imv_full_screen = (ImageView) findViewById(R.id.imageView_fullscreen_quote);
        Glide.with(this).load(imageUrl).into(imv_full_screen);
    }

    private File savedFile() {
        return new File(Environment.getExternalStorageDirectory() + DIR_SAVE + "/" + file_name + ".jpg");
    }

    public void downloadImage(View view) {
        File file = savedFile();
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
        request.setTitle(file_name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        queueId = downloadManager.enqueue(request);
        Toast.makeText(this, "Downloading", Toast.LENGTH_SHORT).show();
    }

    public void shareImage(View view) {
        File file = savedFile();
        if (file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, "Share Image!"));
        } else {
            Toast.makeText(this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
