/*
 * Checks the screens that work on files in external storage: the status picture tab, the
 * ImageStory viewer with its download and share buttons, and the downloaded picture and video tabs
 * with their full viewers. Tests write real files with picture and write, open a main-screen tab
 * with tab, and tap a row with tap to get the started intent. Paths that need storage permission
 * call grantStorage first; one test leaves it out to reach the permission request. assertSends
 * expects a chooser wrapping an ACTION_SEND of the given file.
 */
package com.raldatra.videostatus;

import static com.raldatra.videostatus.AppTestSupport.idleUntil;
import static com.raldatra.videostatus.AppTestSupport.useTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** J7-J10: status pictures, saving and sharing them, and the downloaded pictures and videos. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobsTest {
    /**
     * Folder, relative to external storage, that the status tab reads pictures from.
     */
    private static final String STATUSES = "WhatsApp/Media/.Statuses/";
    /**
     * Folder where the status viewer stores its copies; the downloaded videos tab lists from it as
     * well.
     */
    private static final String SAVED = "TamilLoveVideoStatus/";

    @Test
    public void statusTabListsOnlyItsJpgsAndOpensTheTappedOne() throws Exception {
        // Only a.jpg and b.jpg should be listed: c.png has the wrong extension, and sub/d.jpg lies
        // in a subfolder.
        File a = picture(STATUSES + "a.jpg");
        File b = picture(STATUSES + "b.jpg");
        picture(STATUSES + "c.png");
        picture(STATUSES + "sub/d.jpg");
        View page = tab(4, Image.class);
        Intent intent = tap(page, R.id.recylerView_images_page, R.id.imageview_image_saver, 2, 1);

        assertEquals(View.GONE, page.findViewById(R.id.textview_no_imageData).getVisibility());
        assertEquals(ImageStory.class.getName(), intent.getComponent().getClassName());
        List<?> list = (List<?>) intent.getSerializableExtra("full_url_list");
        // Compared as sets because the listing order is not fixed; the position and current URI
        // are then checked against the list's own order.
        assertEquals(new HashSet<>(Arrays.asList(a, b)), new HashSet<>(list));
        assertEquals(1, intent.getIntExtra("Position", -1));
        // The current URI must be the element at the sent position, whichever file it turns out to
        // be.
        assertEquals(list.get(1).toString(), intent.getStringExtra("CurrentImageUri"));
    }

    @Test
    public void statusTabWithoutJpgsShowsNoDataLabel() throws Exception {
        picture(STATUSES + "c.png");
        View page = tab(4, Image.class);

        // With only a .png present, the list stays empty and the no-data label is shown instead.
        assertEquals(View.VISIBLE, page.findViewById(R.id.textview_no_imageData).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recylerView_images_page)).getAdapter().getItemCount());
    }

    @Test
    public void downloadSavesJpegCopyThenShareSendsIt() throws Exception {
        grantStorage();
        picture(STATUSES + "a.jpg");
        ImageStory story = openStatus();
        View download = story.findViewById(R.id.floating_action_button_download);
        View share = story.findViewById(R.id.floating_action_button_share);
        assertEquals(View.VISIBLE, download.getVisibility());
        // While no copy exists in SAVED, only download is offered.
        assertNotEquals(View.VISIBLE, share.getVisibility());

        download.performClick();
        File copy = external(SAVED + "a.jpg");
        byte[] saved = Files.readAllBytes(copy.toPath());
        // (b & 0xFF) turns each signed byte into 0 to 255, and the two are joined into one 16-bit
        // value that must be the JPEG marker.
        assertEquals("JPEG start of image", 0xFFD8, (saved[0] & 0xFF) << 8 | (saved[1] & 0xFF));
        // The buttons may swap in posted work, so the test waits for both to change.
        idleUntil(() -> share.getVisibility() == View.VISIBLE && download.getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertNotEquals(View.VISIBLE, download.getVisibility());

        share.performClick();
        assertSends(story, "image/jpg", copy);
    }

    @Test
    public void downloadWithoutStoragePermissionsAsksAndWritesNothing() throws Exception {
        picture(STATUSES + "a.jpg");
        ImageStory story = openStatus();

        // Without grantStorage, the click must start Dexter's permission activity and write no
        // copy.
        story.findViewById(R.id.floating_action_button_download).performClick();
        idleUntil(() -> true);
        assertFalse(external(SAVED + "a.jpg").exists());
        assertEquals(DexterActivity.class.getName(),
                shadowOf(story).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareBeforeDownloadToastsAndSavedCopyOpensWithShare() throws Exception {
        grantStorage();
        picture(STATUSES + "a.jpg");
        ImageStory story = openStatus();
        story.findViewById(R.id.floating_action_button_share).performClick();
        assertEquals("Please Download the file first to share", ShadowToast.getTextOfLatestToast());

        // Writing the copy first and rebuilding from the same intent shows that the viewer checks
        // for an existing copy when it opens, offering share instead of download.
        picture(SAVED + "a.jpg");
        story = Robolectric.buildActivity(ImageStory.class, story.getIntent()).setup().get();
        assertEquals(View.VISIBLE, story.findViewById(R.id.floating_action_button_share).getVisibility());
        assertNotEquals(View.VISIBLE, story.findViewById(R.id.floating_action_button_download).getVisibility());
    }

    @Test
    public void downloadedPicturesTabShowsTappedPictureAndSharesIt() throws Exception {
        File saved = picture("VideoStatus/q.jpg");
        // r.png must be skipped, so exactly one row is expected and row 0 is q.jpg.
        picture("VideoStatus/r.png");
        Intent intent = tap(tab(6, ImageDownloads.class),
                R.id.recylerView_images_page, R.id.imageview_image_downloads, 1, 0);
        assertEquals(saved.getPath(), intent.getStringExtra("CurrentImageUri"));

        FullImageDownloads full = Robolectric.buildActivity(FullImageDownloads.class, intent).setup().get();
        ImageView shown = full.findViewById(R.id.imageView_full_downloads);
        // The viewer is expected to decode the saved file into a BitmapDrawable, not just any
        // placeholder.
        idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        full.findViewById(R.id.floating_action_button_share).performClick();
        assertSends(full, "image/jpg", saved);
    }

    @Test
    public void downloadedVideosTabPlaysTappedVideoAndSharesIt() throws Exception {
        File video = external(SAVED + "v.mp4");
        // A few bytes named .mp4 are enough, because ShadowVideoView only records the URI and
        // state; a.jpg in the same folder must not be listed as a video.
        write(video, new byte[] {0, 0, 0, 24});
        picture(SAVED + "a.jpg");
        Intent intent = tap(tab(5, VideoDownloads.class),
                R.id.recylerView_videos_page, R.id.imageview_downloads_image, 1, 0);

        FullVideoDownloads full = Robolectric.buildActivity(FullVideoDownloads.class, intent).setup().get();
        ShadowVideoView player = shadowOf((VideoView) full.findViewById(R.id.videoView_full_downloads));
        assertEquals(Uri.fromFile(video).toString(), player.getVideoURIString());
        // START shows that the viewer both set the URI and called start.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        full.findViewById(R.id.floating_action_button_share).performClick();
        assertSends(full, "video/mp4", video);
    }

    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // mkdirs creates any missing parents; its result is ignored because the folder may already
        // exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Writes a picture the way the app saves one. */
    private static File picture(String path) throws Exception {
        File file = external(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG bytes are written whatever the extension, so .png and .jpg files differ only in
            // name, and filters are tested on names alone.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the main screen at this tab and returns the view of its fragment. */
    private static View tab(int index, Class<? extends Fragment> type) throws Exception {
        // Each call installs an empty tree, so the data-driven tabs list nothing and only the
        // storage files matter.
        useTree("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager_main)).setCurrentItem(index, false);
        idleUntil(() -> true);
        // Fragments are matched by class rather than by pager tag, so the index only decides which
        // page is shown.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    /** Checks the page lists this many rows, taps the picture of one and returns the started intent. */
    private static Intent tap(View page, int listId, int pictureId, int rows, int row) throws Exception {
        RecyclerView list = page.findViewById(listId);
        // Waits for the shown rows and then checks the adapter count as well, so extra rows lying
        // off screen also fail.
        idleUntil(() -> list.getChildCount() == rows);
        assertEquals(rows, list.getAdapter().getItemCount());
        list.getChildAt(row).findViewById(pictureId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the only status picture from the status tab, its picture loaded. */
    private static ImageStory openStatus() throws Exception {
        // Expects exactly one listed status picture and opens it at row 0.
        Intent intent = tap(tab(4, Image.class), R.id.recylerView_images_page, R.id.imageview_image_saver, 1, 0);
        ImageStory story = Robolectric.buildActivity(ImageStory.class, intent).setup().get();
        ImageView shown = story.findViewById(R.id.imageView_fullscreen);
        idleUntil(() -> shown.getDrawable() instanceof BitmapDrawable);
        return story;
    }

    private static void assertSends(Activity activity, String type, File file) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT; the type and the stream URI
        // are checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
