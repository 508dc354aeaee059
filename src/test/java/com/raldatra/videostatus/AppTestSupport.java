package com.raldatra.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the app's tests: the database tree, waiting on the main looper, list texts. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Serves this JSON (single quotes stand for double ones) as the whole database tree. */
    static void useTree(String json) throws IOException {
        File file = File.createTempFile("database", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    /** Shows the main screen's tab and waits until the list with that id shows the rows. */
    static RecyclerView showTab(MainActivity main, int tab, int listId, final int rows) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager_main)).setCurrentItem(tab, false);
        idleUntil(() -> main.findViewById(listId) != null && ((RecyclerView) main.findViewById(listId)).getChildCount() == rows);
        return main.findViewById(listId);
    }

    /** Taps the view and returns the intent that the tap started. */
    static Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the given view in each row the list shows. */
    static List<String> rowTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return texts;
    }
}
