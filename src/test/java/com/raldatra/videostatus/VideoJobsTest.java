/*
 * Exercises the video side: the recent and category video tabs, CategoryVideoActivity, playback,
 * download and share in VideoActivity, and SearchActivity. Each test builds a data tree with
 * useTree, often from entries made by video, taps rows through the shared tap helper and compares
 * the extras of the started intents. player builds VideoActivity with a fixed URL. search types
 * text and waits until the result list has settled before returning the titles the screen kept.
 */
package com.raldatra.videostatus;

import static com.raldatra.videostatus.AppTestSupport.assertSavesThenShares;
import static com.raldatra.videostatus.AppTestSupport.idleUntil;
import static com.raldatra.videostatus.AppTestSupport.rowTexts;
import static com.raldatra.videostatus.AppTestSupport.showTab;
import static com.raldatra.videostatus.AppTestSupport.tap;
import static com.raldatra.videostatus.AppTestSupport.useTree;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    private static String video(String key, String title) {
        return "'" + key + "': {'t': '" + title + "', 'c': 'Love', 'n': 'name_" + key + "', 'u': 'http://videos/" + key + ".mp4'}";
    }

    @Test
    public void recentVideoTapOpensPlayerWithItsUrlPositionAndTitle() throws Exception {
        // Recent entries keep their URL under v, while category entries built by video use u.
        useTree("{'videorecent': {'1': {'t': 'Rain', 'c': 'Love', 'v': 'http://videos/rain.mp4'},"
                + " '2': {'t': 'Tears', 'c': 'Sad', 'v': 'http://videos/tears.mp4'}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recent = showTab(main, 0, R.id.recylerView_video_recent, 2);
        // Rows show the c value, so the category labels read Love then Sad.
        assertEquals(Arrays.asList("Love", "Sad"), rowTexts(recent, R.id.cr_textView_category_videorecent));

        Intent intent = tap(recent.getChildAt(1));
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://videos/tears.mp4", intent.getStringExtra("video_url"));
        assertEquals(1, intent.getIntExtra("video_position", -1));
        assertEquals("Tears", intent.getStringExtra("file_name"));
    }

    @Test
    public void categoryOpensItsVideosAndAVideoOpensThePlayer() throws Exception {
        // Each category name selects the child of AaaNew with the same name: Love holds two videos
        // and Sad holds one.
        useTree("{'Category': {'1': {'n': 'Love'}, '2': {'n': 'Sad'}},"
                + " 'AaaNew': {'Love': {" + video("1", "Rain") + ", " + video("2", "Kiss") + "},"
                + " 'Sad': {" + video("3", "Tears") + "}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = showTab(main, 1, R.id.recylerView_category, 2);
        assertEquals(Arrays.asList("Love", "Sad"), rowTexts(categories, R.id.cr_textView_category));

        Intent intent = tap(categories.getChildAt(0));
        assertEquals("Love", intent.getStringExtra("foldername"));
        CategoryVideoActivity category = Robolectric.buildActivity(CategoryVideoActivity.class, intent).setup().get();
        assertEquals("Love", ((Toolbar) category.findViewById(R.id.toolbar_category_video)).getTitle());
        final RecyclerView videos = category.findViewById(R.id.recylerView_category_video);
        idleUntil(() -> videos.getChildCount() == 2);
        // Rows follow key order 1, 2, which gives Rain then Kiss.
        assertEquals(Arrays.asList("Rain", "Kiss"), rowTexts(videos, R.id.cr_textView_search));

        Intent play = tap(videos.getChildAt(1));
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://videos/2.mp4", play.getStringExtra("video_url"));
        assertEquals(1, play.getIntExtra("video_position", -1));
        // The list holds the n values of the whole category in key order, not the titles.
        assertEquals(Arrays.asList("name_1", "name_2"), play.getStringArrayListExtra("file_name_list"));
    }

    private static VideoActivity player(Intent intent) {
        // Puts the same URL on the given intent, changing and returning that intent, then builds
        // and sets up the player.
        return Robolectric.buildActivity(VideoActivity.class, intent.putExtra("video_url", "http://videos/rain.mp4")).setup().get();
    }

    @Test
    public void playerPlaysDownloadsAndSharesTheSavedCopy() throws Exception {
        final VideoActivity player = player(new Intent().putExtra("file_name", "Rain"));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView_video));
        assertEquals("http://videos/rain.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // With file_name Rain, the copy must be Rain.mp4 in the TamilLoveVideoStatus folder.
        assertSavesThenShares(player, () -> player.queueId, "http://videos/rain.mp4",
                new File(Environment.getExternalStorageDirectory(), "TamilLoveVideoStatus/Rain.mp4"));
    }

    @Test
    public void playerNamesTheCopyFromTheListWhenNoNameIsGiven() {
        // With no file_name extra, position 1 in the list rain, kiss picks kiss as the copy's
        // name.
        VideoActivity player = player(new Intent().putExtra("video_position", 1)
                .putStringArrayListExtra("file_name_list", new ArrayList<>(Arrays.asList("rain", "kiss"))));
        player.findViewById(R.id.floating_action_button_download).performClick();
        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        // The destination is read from the shadow's request under player.queueId, so the click
        // must have queued a request whose destination is that file URI.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "TamilLoveVideoStatus/kiss.mp4")),
                shadowOf(shadowOf(downloads).getRequest(player.queueId)).getDestination());
    }

    private static List<String> search(SearchActivity search, String text, final int rows) throws Exception {
        ((EditText) search.findViewById(R.id.edittext_search)).setText(text);
        final RecyclerView results = search.findViewById(R.id.recylerView_search);
        // Waits until the adapter holds rows items and min(rows, 2) children are laid out, because
        // only the first two rows are expected on screen.
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == rows
                && results.getChildCount() == Math.min(rows, 2));
        // The screen shows the first rows; the adapter binds the titles that the search kept.
        assertEquals(search.titleList.subList(0, Math.min(rows, 2)), rowTexts(results, R.id.cr_textView_search));
        // Returns titleList itself rather than a copy, so a later search changes the list a caller
        // already holds.
        return search.titleList;
    }

    @Test
    public void searchFromTheMainScreenListsMatchingTitlesAndOpensThePlayer() throws Exception {
        StringBuilder all = new StringBuilder("{'AaaNew': {'All': {" + video("1", "Rain Love") + ", "
                + video("2", "Tears") + ", " + video("3", "LOVE song"));
        // Together with Rain Love and LOVE song, love 10 to love 24 make 17 titles that contain
        // love in some case.
        for (int i = 10; i < 25; i++) {
            all.append(", ").append(video(String.valueOf(i), "love " + i));
        }
        useTree(all + "}}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = tap(main.findViewById(R.id.fab_search));
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        // Any case, in key order, and no more than 12.
        List<String> found = search(search, "lOvE", 12);
        assertEquals(12, found.size());
        assertEquals(Arrays.asList("Rain Love", "LOVE song", "love 10"), found.subList(0, 3));
        assertEquals("love 19", found.get(11));

        assertEquals(Collections.singletonList("Tears"), search(search, "tear", 1));
        // tear matches only Tears; its player intent has position 0 and a single-name list, so
        // only the results are passed, not the whole category.
        Intent play = tap(((RecyclerView) search.findViewById(R.id.recylerView_search)).getChildAt(0));
        assertEquals("http://videos/2.mp4", play.getStringExtra("video_url"));
        assertEquals(0, play.getIntExtra("video_position", -1));
        assertEquals(Collections.singletonList("name_2"), play.getStringArrayListExtra("file_name_list"));

        // Both an empty query and a query that matches nothing must leave zero rows.
        assertEquals(Collections.emptyList(), search(search, "", 0));
        assertEquals(Collections.emptyList(), search(search, "nothing like it", 0));
    }
}
