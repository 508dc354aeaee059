/*
 * Plays a downloaded video from the file path in "CurrentVideoUri", starting at once with a
 * MediaController for pausing and seeking. shareVideo, bound from the layout, passes the same File
 * to SavedFiles.share as video/mp4.
 */
package com.raldatra.videostatus;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays one downloaded video, from the "CurrentVideoUri" path, full screen with Share.
 */
public class FullVideoDownloads extends AppCompatActivity {

    VideoView videoView;
    File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_video_downloads);

        // The extra is a plain file path, not a URI string, so it is wrapped in a File and
        // converted with Uri.fromFile.
        videoFile = new File(getIntent().getStringExtra("CurrentVideoUri"));
        videoView = findViewById(R.id.videoView_full_downloads);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(videoFile));
        videoView.start();
    }

    public void shareVideo(View view) {
        SavedFiles.share(this, videoFile, "video/mp4", "Share Video!");
    }

    @Override
    public void onBackPressed() {
        // The slide replaces the default exit transition of the finished activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
