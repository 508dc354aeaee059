/*
 * Shows one image full screen from the path in the CurrentImageUri extra and lets the user save a
 * copy of it or share that saved copy. onCreate loads the image with Glide. It shows only the
 * share button when a same-named file already sits in the save folder, and otherwise only the
 * download button. downloadImage and shareImage, button handlers taking a View, request storage
 * permissions through Dexter on API 23 and up, then go on only if both are already granted.
 * downloadImage writes the displayed bitmap to the save folder through downloadFile, and
 * shareImage sends the saved file through a chooser.
 */
package com.raldatra.videostatus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageStory extends AppCompatActivity {

    ImageView imv_full_screen;
    File imageurl;
    Bitmap bitmap;
    FloatingActionButton fab_download_video;
    FloatingActionButton fab_share_video;
    DownloadManager downloadManager;
    long queueId;
    ArrayList<File> imagesList = new ArrayList<>();
    public final String DIR_SAVE = "/TamilLoveVideoStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_story);
        // Lifts the file URI exposure check so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        imv_full_screen = findViewById(R.id.imageView_fullscreen);
        // Image's adapter puts the file path here as a string; if the intent carries no extras at
        // all, getExtras() returns null and this line throws.
        imageurl = new File(getIntent().getExtras().getString("CurrentImageUri"));
        // downloadFile later reads the bitmap back out of this view, so a save depends on Glide
        // having finished setting the drawable here.
        Glide.with(this).load(imageurl).into(imv_full_screen);

        fab_download_video = findViewById(R.id.floating_action_button_download);
        fab_share_video = findViewById(R.id.floating_action_button_share);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The folder name is spelled out in each method instead of read from a field, so this
            // check, downloadImage and shareImage must keep the same string. For a status file
            // named a.jpg, the check looks for a.jpg directly inside that folder at the storage
            // root.
            String path = Environment.getExternalStorageDirectory() + "/TamilLoveVideoStatus/" + imageurl.getName();
            File file = new File(path);
            // A saved copy means download is hidden and share is offered; downloadFile makes the
            // same swap after it writes.
            if (file.exists()) {
                fab_download_video.hide();
                fab_share_video.show();

            } else {
                fab_share_video.hide();
                fab_download_video.show();
            }
        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            String path = root + "/TamilLoveVideoStatus/" + imageurl.getName();
            File file = new File(path);
            if (file.exists()) {
                fab_download_video.hide();
                fab_share_video.show();

            } else {
                fab_share_video.hide();
                fab_download_video.show();
            }
        }
    }

    /**
     * Requesting multiple permissions (storage) at once
     * This uses multiple permission model from dexter
     * On permanent denial opens settings dialog
     */
    private void requestStoragePermission() {
        // Asks for both storage permissions in one Dexter request, and the listener gets a single
        // report covering both.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                report.areAllPermissionsGranted();

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showSettingsDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Reached when Dexter reports a DexterError instead of a result; the user
                        // only gets a short toast.
                        Toast.makeText(ImageStory.this, "Error occured while granting permission", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Runs after finish so this exit slides back the opposite way to the entry transition
        // Image sets when it launches this activity.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Showing Alert Dialog with Settings option
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need permission");
        builder.setMessage("This app need permission to use this feature. You can grant this from app settings ");
        builder.setPositiveButton("GoTo Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openSettings();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    // navigating user to app settings
    private void openSettings() {
        // Targets the system settings app's app-details screen explicitly, and the package: URI
        // with this app's name selects which app it shows. On a device without that component,
        // startActivity throws ActivityNotFoundException.
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails");
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        intent.setComponent(cn);
        startActivity(intent);
    }

    /**
     * Saves a copy of the displayed image into the save folder. On API 23 and up, the write
     * happens only when both storage permissions are already granted at the checks below;
     * otherwise the method returns with no file and no message. IO failures from downloadFile show
     * their message in a toast.
     */
    public void downloadImage(View view) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    File myFile = new File(Environment.getExternalStorageDirectory() + "/TamilLoveVideoStatus/" + imageurl.getName());
                    File root = new File(Environment.getExternalStorageDirectory() + "/TamilLoveVideoStatus");
                    // createNewFile throws IOException when the parent folder is missing, so the
                    // folder and any missing parents are made first.
                    if (!root.exists()) {
                        root.mkdirs();
                    }

                    try {
                        downloadFile(myFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } else {
            String root = Environment.getExternalStorageDirectory().toString();
            File myFile = new File(root + "/TamilLoveVideoStatus/" + imageurl.getName());

            try {
                downloadFile(myFile);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void downloadFile(File myFile) throws IOException {
        // Re-encodes the bitmap Glide put in the view at JPEG quality 100, so the saved file is a
        // fresh encoding, not a byte copy of the source. Its pixel size is whatever Glide decoded
        // for the view. The whole encoding is held in memory before writing.
        bitmap = ((BitmapDrawable) imv_full_screen.getDrawable()).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        // createNewFile just returns false if the file exists; FileOutputStream then truncates and
        // overwrites it, and try-with-resources closes the stream even when the write fails.
        myFile.createNewFile();
        try (OutputStream fos = new FileOutputStream(myFile)) {
            fos.write(byteArray);
        }

        // Reached only after a write without exception, so on failure the download button stays
        // visible.
        fab_download_video.hide();
        fab_share_video.show();
        Toast.makeText(this, "File Downloaded", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shares the saved copy, never the source file; with no saved copy it only shows a toast. On
     * API 23 and up it also needs both storage permissions already granted, or it returns without
     * doing anything.
     */
    public void shareImage(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);

                    shareIntent.setType("image/jpg");
                    String path = Environment.getExternalStorageDirectory() + "/TamilLoveVideoStatus/" + imageurl.getName();
                    File imageFileToShare = new File(path);
                    if (imageFileToShare.exists()) {
                        Uri uri = Uri.fromFile(imageFileToShare);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(shareIntent, "Share Image!"));
                    } else {
                        Toast.makeText(this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        } else {

            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/jpg");
            String root = Environment.getExternalStorageDirectory().toString();
            String path = root + "/TamilLoveVideoStatus/" + imageurl.getName();
            File imageFileToShare = new File(path);
            if (imageFileToShare.exists()) {
                Uri uri = Uri.fromFile(imageFileToShare);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Image!"));
            } else {
                Toast.makeText(this, "Please Download the file first to share", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
