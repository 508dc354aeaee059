/*
 * Holds helpers for the app's tests. useTree points FirebaseDatabase at a JSON file before a
 * screen is built. showTab and idleUntil poll the main looper until asynchronous rows arrive. tap
 * and assertSavesThenShares drive clicks and read the intents and download requests Robolectric
 * recorded.
 */
package com.raldatra.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.LongSupplier;

/** Shared steps of the app's tests: the database tree, waiting on the main looper, list texts. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Serves this JSON (single quotes stand for double ones) as the whole database tree. */
    static void useTree(String json) throws IOException {
        // A fresh temp file per call, so one test's tree never leaks into another; deleteOnExit
        // removes it when the JVM ends.
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        // The swap lets JSON sit in Java strings, so "{'a':'b'}" becomes {"a":"b"}. It also
        // changes any single quote inside a value.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /** Shows the main screen's tab and waits until the list with that id shows the rows. */
    static RecyclerView showTab(MainActivity main, int tab, int listId, final int rows) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager_main)).setCurrentItem(tab, false);
        // The null check comes first because the page holding the list may not exist yet right
        // after the tab change.
        idleUntil(() -> main.findViewById(listId) != null && ((RecyclerView) main.findViewById(listId)).getChildCount() == rows);
        // If the count never matches in time, the list is still returned and the caller's
        // assertions decide.
        return main.findViewById(listId);
    }

    /** Taps the view and returns the intent that the tap started. */
    static Intent tap(View view) {
        view.performClick();
        // Idling runs the click's posted work, so the started activity is recorded before it is
        // read, and null comes back if nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Download enqueues url with saved as its destination; Share asks for the download until the
     * download manager has written saved, then sends it through a chooser.
     */
    static void assertSavesThenShares(Activity screen, LongSupplier queueId, String url, File saved) throws IOException {
        screen.findViewById(R.id.floating_action_button_download).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // Read after the click, since the screen stores the id only when download runs.
        DownloadManager.Request request = shadowOf(downloads).getRequest(queueId.getAsLong());
        assertEquals(Uri.parse(url), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(saved), shadowOf(request).getDestination());

        screen.findViewById(R.id.floating_action_button_share).performClick();
        // The download manager here only records the request, so saved is still absent and Share
        // must refuse.
        assertEquals("Please Download the file first to share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The empty file makes share's existence check pass. createNewFile returns false, failing
        // the test, if the file was already there.
        assertTrue(saved.createNewFile());
        screen.findViewById(R.id.floating_action_button_share).performClick();
        // The started activity is the chooser, and the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle, so a condition already true costs no wait.
        // After ten seconds the loop stops without failing.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle drains work posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the given view in each row the list shows. */
    static List<String> rowTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Covers only rows attached as children. A row lacking textViewId throws a
            // NullPointerException here.
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
