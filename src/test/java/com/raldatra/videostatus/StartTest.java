/*
 * Covers start-up and lifecycle of the main screen under Robolectric: the splash screen handing
 * off to MainActivity, the selected-tab colour and the recent video list, rebuilding tab views
 * after the pager drops them, and screens that have closed no longer filling their lists. Each
 * test installs a data tree with useTree before building activities. The main looper is idled by
 * hand, so queued callbacks run only at chosen points; this is what lets the last test destroy
 * screens before their data is delivered.
 */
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
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensMainScreenListingRecentVideos() throws Exception {
        // Keys b then a, with the rows expected as First then Second: the list must follow key
        // order, not the order in the text.
        useTree("{'videorecent': {'b': {'t': 'Second', 'c': 'Sad'}, 'a': {'t': 'First', 'c': 'Love'}}}");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash finishes during setup. The shadow records its next started intent without
        // launching it, so the test builds MainActivity from that intent itself.
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The selected tab's title must show on the white strip.
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        // getColorForState returns the fallback WHITE when no colour is defined for the selected
        // state, so a missing selected colour fails here too.
        assertNotEquals(Color.WHITE, tabs.getTabTextColors()
                .getColorForState(new int[] {android.R.attr.state_selected}, Color.WHITE));
        final RecyclerView recent = main.findViewById(R.id.recylerView_video_recent);
        idleUntil(() -> recent.getChildCount() == 2);
        assertEquals(Arrays.asList("First", "Second"), rowTexts(recent, R.id.cr_textView_videorecnt));
    }

    @Test
    public void everyTabShowsAgainAfterSwipingAwayAndBack() throws Exception {
        useTree("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager_main);
        // Tabs more than one away lose their views; coming back builds them again.
        for (int tab : new int[] {2, 4, 6, 0, 2, 4, 6}) {
            // Idling after each jump lets the pager finish its fragment transactions before the
            // next move. The sequence ends on tab 6 after tab 4 has been dropped and rebuilt.
            pager.setCurrentItem(tab, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // isShown is true only when the view and all of its ancestors are attached and visible, so
        // a page that was rebuilt but left detached fails.
        assertTrue(main.findViewById(R.id.recylerView_images_page).isShown());
    }

    @Test
    public void closedScreensStopListening() throws Exception {
        // Each branch read by the main tabs and by the Love collection gets one entry, so any list
        // still listening after destruction would gain a row.
        useTree("{'videorecent': {'a': {'t': 'First'}}, 'Category': {'a': {'n': 'Love'}}, 'Quotes': {'Love': {'1': {'n': 'rose'}}},"
                + " 'quotes': {'recent': {'1': {'n': 'dawn'}}, 'category': {'1': {'n': 'Life'}}}}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        List<RecyclerView> lists = new ArrayList<>(Arrays.asList((RecyclerView) main.get().findViewById(R.id.recylerView_video_recent),
                main.get().findViewById(R.id.recylerView_category)));
        // The quote tabs are built now and closed before their data comes.
        ((ViewPager) main.get().findViewById(R.id.viewPager_main)).setCurrentItem(2, false);
        lists.add(main.get().findViewById(R.id.recylerView_quotes_recent));
        lists.add(main.get().findViewById(R.id.recylerView_quotes_category));
        FragmentManager tabs = main.get().getSupportFragmentManager();
        // The pager names its fragments android:switcher:<pager id>:<position>, so positions 2 and
        // 3 give the recent quote and quote category fragments.
        QuotesRecent quotes = (QuotesRecent) tabs.findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":2");
        QuotesCategory categories = (QuotesCategory) tabs.findFragmentByTag("android:switcher:" + R.id.viewPager_main + ":3");
        ActivityController<QuotesCollection> collection = Robolectric.buildActivity(QuotesCollection.class,
                new Intent().putExtra("foldername", "Love")).create();
        lists.add(collection.get().findViewById(R.id.recylerView_quotes_collection));
        // Both screens are torn down before the looper idles, so any data delivered during that
        // idle reaches screens that are already closed.
        main.pause().stop().destroy();
        collection.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // Every captured adapter must stay empty, and so must the lists kept inside the fragments
        // and the collection.
        for (RecyclerView list : lists) {
            assertEquals(0, list.getAdapter().getItemCount());
        }
        assertTrue(quotes.saveNameList.isEmpty());
        assertTrue(categories.imglist.isEmpty());
        assertTrue(collection.get().saveNameList.isEmpty());
    }
}
