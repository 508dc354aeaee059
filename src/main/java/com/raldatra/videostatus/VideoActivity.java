/*
 * Streams the video at "video_url" with a MediaController. The save name comes either from
 * "file_name" or from "file_name_list" at "video_position". downloadVideo and shareVideo both
 * build the path with savedFile, so the file that is downloaded and the file that is shared are
 * always the same.
 */
package com.raldatra.videostatus;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.MediaController;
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
    /**
     * Id from the last download enqueue, or 0 before any.
     */
    long queueId;
    public final String DIR_SAVE = "/TamilLoveVideoStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        video_url = getIntent().getStringExtra("video_url");
        // VideoRecent passes the name itself; the lists pass all names and the tapped position.
        file_name = getIntent().getStringExtra("file_name");
        if (file_name == null) {
            // A missing position defaults to 0; a missing list throws here.
            file_name = getIntent().getStringArrayListExtra("file_name_list").get(getIntent().getIntExtra("video_position", 0));
        }

        videoView = findViewById(R.id.videoView_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(video_url));
        videoView.start();
    }

    private File savedFile() {
        // With the file_name "clip", the path is the external storage root, then the DIR_SAVE
        // folder, then clip.mp4.
        return new File(Environment.getExternalStorageDirectory() + DIR_SAVE + "/" + file_name + ".mp4");
    }

    public void downloadVideo(View view) {
        queueId = SavedFiles.download(this, video_url, savedFile(), file_name);
    }

    public void shareVideo(View view) {
        SavedFiles.share(this, savedFile(), "video/mp4", "Share Video!");
    }
}
