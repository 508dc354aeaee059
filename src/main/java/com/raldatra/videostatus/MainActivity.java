/*
 * Builds the main screen from three parts: a ViewPager whose page count and labels come from the
 * tab_titles array, a TabLayout tied to it, and a search button that opens SearchActivity. The
 * pager's adapter makes a new fragment for each position it asks for. The order in getItem and the
 * order of the titles array must therefore stay in step.
 */
package com.raldatra.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Main screen: one tab per list and a search button, which ScrollFabBehaviour (named in the
 * layout) hides and shows as the lists scroll.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Declared final so the anonymous adapter can read it.
        final String[] titles = getResources().getStringArray(R.array.tab_titles);
        ViewPager viewPager = findViewById(R.id.viewPager_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Same order as the tab titles.
                switch (position) {
                    case 0: return new VideoRecent();
                    case 1: return new CategoryFragment();
                    case 2: return new QuotesRecent();
                    case 3: return new QuotesCategory();
                    case 4: return new Image();
                    case 5: return new VideoDownloads();
                    // Every position from 6 up gets ImageDownloads, so a longer titles array shows
                    // extra copies of that tab rather than failing.
                    default: return new ImageDownloads();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout_main)).setupWithViewPager(viewPager);

        findViewById(R.id.fab_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
    }
}
