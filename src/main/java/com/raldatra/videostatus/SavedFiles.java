/*
 * Gathers the two file steps the viewing screens share. download hands a URL to the system
 * DownloadManager with a file destination. share later sends that same file, but only if it is
 * already on disk. Callers must build the File the same way for both calls, because share only
 * checks existence at that exact path.
 */
package com.raldatra.videostatus;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;

/**
 * Saving a picture or video through DownloadManager and sharing a saved copy, for the full-screen
 * screens.
 */
final class SavedFiles {

    /**
     * Private, so the class is only used through its static methods.
     */
    private SavedFiles() {
    }

    /** Enqueues the download of url into file and returns its id in the download queue. */
    static long download(Context context, String url, File file, String title) {
        // Creates the destination folder first. The result is ignored, and a folder that already
        // exists also returns false.
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        Toast.makeText(context, "Downloading", Toast.LENGTH_SHORT).show();
        // The download runs in the system, and this returns at once, so the file may not exist yet
        // when share is next called.
        return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /** Sends file through a chooser, or asks for the download first while there is no such file. */
    static void share(Activity activity, File file, String type, String chooserTitle) {
        if (!file.exists()) {
            Toast.makeText(activity, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lifts the file URI exposure check so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(shareIntent, chooserTitle));
    }
}
