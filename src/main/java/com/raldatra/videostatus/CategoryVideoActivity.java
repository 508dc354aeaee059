/*
 * Shows the children of one database node as a one-column list: the "foldername" extra is both the
 * toolbar title and the key under "AaaNew". Four parallel lists are passed by reference to a
 * SearchActivity.SearchAdapter built once in onCreate. The value listener rewrites them on each
 * change and then notifies the adapter, so entry k of every list belongs to row k. Back and the
 * toolbar arrow both end in finish with a slide animation.
 */
package com.raldatra.videostatus;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the videos under "AaaNew/&lt;foldername&gt;", titled with the category name. The rows
 * and taps are SearchActivity's, so a tap opens VideoActivity the same way.
 */
public class CategoryVideoActivity extends AppCompatActivity {

    /**
     * Filled from each child's "i", "n", "u" and "t" values. The adapter reads all four by the
     * same index, so their lengths must always match.
     */
    ArrayList<String> imglist = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();
    ArrayList<String> videoUrlList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();

    Toolbar toolbar;
    String title;
    SearchActivity.SearchAdapter searchAdapter;
    private DatabaseReference databaseReferenceCategoryVideo;
    private RecyclerView rcv_category_video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_video);

        title = getIntent().getStringExtra("foldername");
        databaseReferenceCategoryVideo = FirebaseDatabase.getInstance().getReference().child("AaaNew").child(title);

        toolbar = findViewById(R.id.toolbar_category_video);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitle(title);
        // Made the action bar so the navigation arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        rcv_category_video = findViewById(R.id.recylerView_category_video);
        rcv_category_video.setLayoutManager(new GridLayoutManager(this, 1));
        // The adapter holds these list objects, so refilling them and notifying shows the rows.
        searchAdapter = new SearchActivity.SearchAdapter(this, imglist, saveNameList, videoUrlList, titleList);
        rcv_category_video.setAdapter(searchAdapter);

        databaseReferenceCategoryVideo.keepSynced(true);
        databaseReferenceCategoryVideo.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing makes each callback a full replacement: a node that shrinks from 5
                // children to 3 shows 3 rows, not 8.
                imglist.clear();
                saveNameList.clear();
                videoUrlList.clear();
                titleList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // A missing key adds null instead of skipping the entry, which keeps the four
                    // lists aligned.
                    imglist.add(child.child("i").getValue(String.class));
                    saveNameList.add(child.child("n").getValue(String.class));
                    videoUrlList.add(child.child("u").getValue(String.class));
                    titleList.add(child.child("t").getValue(String.class));
                }
                searchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the arrow is handled; other items return false and are left to the framework.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
