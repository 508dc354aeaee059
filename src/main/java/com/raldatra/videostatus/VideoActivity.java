package com.raldatra.videostatus;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Plays "video_url". Download saves it through DownloadManager as
 * TamilLoveVideoStatus/&lt;name&gt;.mp4 under external storage, and Share sends that saved copy.
 */
public class VideoActivity extends AppCompatActivity {

    VideoView videoView;
    String video_url;
    String file_name;
    DownloadManager downloadManager;
    long queueId;
    public final String DIR_SAVE = "/TamilLoveVideoStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Lifts the file URI exposure check so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        video_url = getIntent().getStringExtra("video_url");
        // VideoRecent passes the name itself; the lists pass all names and the tapped position.
        file_name = getIntent().getStringExtra("file_name");
        if (file_name == null) {
            file_name = getIntent().getStringArrayListExtra("file_name_list").get(getIntent().getIntExtra("video_position", 0));
        }

        videoView = (VideoView) findViewById(R.id.videoView_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video_url));
        videoView.start();
    }

    private File savedFile() {
        return new File(Environment.getExternalStorageDirectory() + DIR_SAVE + "/" + file_name + ".mp4");
    }

    public void downloadVideo(View view) {
        File file = savedFile();
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(video_url));
        request.setTitle(file_name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        queueId = downloadManager.enqueue(request);
        Toast.makeText(this, "Downloading", Toast.LENGTH_SHORT).show();
    }

    public void shareVideo(View view) {
        File file = savedFile();
        if (file.exists()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, "Share Video!"));
        } else {
            Toast.makeText(this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
        }
    }
}
