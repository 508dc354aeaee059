package com.raldatra.videostatus;

import static com.raldatra.videostatus.AppTestSupport.idleUntil;
import static com.raldatra.videostatus.AppTestSupport.rowTexts;
import static com.raldatra.videostatus.AppTestSupport.useTree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenListingRecentVideos() throws Exception {
        useTree("{'videorecent': {'b': {'t': 'Second', 'c': 'Sad'}, 'a': {'t': 'First', 'c': 'Love'}}}");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The selected tab's title must show on the white strip.
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        assertNotEquals(Color.WHITE, tabs.getTabTextColors()
                .getColorForState(new int[] {android.R.attr.state_selected}, Color.WHITE));
        final RecyclerView recent = main.findViewById(R.id.recylerView_video_recent);
        idleUntil(() -> recent.getChildCount() == 2);
        assertEquals(Arrays.asList("First", "Second"), rowTexts(recent, R.id.cr_textView_videorecnt));
    }
}
