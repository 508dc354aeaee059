/*
 * Follows the real launch path. It builds SplashActivity, takes the intent that activity started,
 * and builds MainActivity from that intent. It then steps the ViewPager through every tab, letting
 * the main looper run for about two seconds each so listeners and image loads can deliver. It
 * finds the page on screen and prints it through print, which walks the view tree with all. The
 * first tab's whole window is drawn into a PNG.
 */
package com.raldatra.videostatus;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a user does: the launcher's SplashActivity, then
 * MainActivity on the sample tree in stubs/. Prints each tab's title and what it lists, and saves
 * target/main-screen.png. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Built from the intent SplashActivity really started, so the run takes the launcher's own
        // path.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager_main);

        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab, false);
            idle(2000);
            System.out.println("== " + pager.getAdapter().getPageTitle(tab));
            // The pager also keeps neighbouring pages as children. The shown page is the child
            // whose left edge equals the pager's scroll offset, with the first child as fallback.
            View page = pager.getChildAt(0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    page = pager.getChildAt(i);
                }
            }
            print(page);
            if (tab == 0) {
                View screen = main.getWindow().getDecorView();
                // Drawn after the idle wait so loaded rows appear. FileOutputStream throws if the
                // target folder does not exist.
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        System.out.println("Saved target/main-screen.png");
    }

    private static void print(View page) {
        boolean listed = false;
        for (View view : all(page)) {
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                for (int i = 0; i < list.getChildCount(); i++) {
                    StringBuilder line = new StringBuilder();
                    for (View part : all(list.getChildAt(i))) {
                        if (part instanceof TextView) {
                            // Joins a row's texts with " | ", for example "Love | Sad". A row with
                            // no TextView prints as "picture".
                            line.append(line.length() > 0 ? " | " : "").append(((TextView) part).getText());
                        }
                    }
                    System.out.println("  - " + (line.length() > 0 ? line : "picture"));
                    listed = true;
                }
            } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
                System.out.println("  " + ((TextView) view).getText());
                listed = true;
            }
        }
        if (!listed) {
            System.out.println("  (nothing listed)");
        }
    }

    private static List<View> all(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        // Stops at a RecyclerView so its rows are not flattened into the page, since print walks
        // each row separately.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }

    private static void idle(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // Draining the looper repeatedly with short sleeps lets work posted from other threads
        // reach the main thread within the window.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
