/*
 * Searches the children of AaaNew/All by their "t" value and lists up to twelve matches, each with
 * a thumbnail, opening VideoActivity when a row is tapped. Every non-empty edit in the search box,
 * and every tap of the search button, triggers userSearch. userSearch does one full read of the
 * node and refills four index-aligned lists shared with a new SearchAdapter. Emptying the box
 * clears those lists. The keyboard is hidden on a button tap and whenever the scroll state
 * changes.
 */
package com.raldatra.videostatus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    /**
     * imglist, saveNameList, videoUrlList and titleList stay index-aligned: each match appends one
     * entry to each of the four.
     */
    ArrayList<String> imglist = new ArrayList<>();

    ArrayList<String> saveNameList = new ArrayList<>();

    ArrayList<String> videoUrlList = new ArrayList<>();

    ArrayList<String> titleList = new ArrayList<>();

    ArrayList<String> categoryList = new ArrayList<>();

    private ImageButton imageButton_search;

    private EditText editText_search;

    private DatabaseReference databaseReferenceVideoCollection;

    private RecyclerView rcv_video_collection;

    private String text_from_search;

    private RecyclerView.LayoutManager layoutManager;

    SearchAdapter searchAdapter;
    String title;

    FloatingActionButton fab;

    public static final int REQUEST_CODE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // From API 23 the light-status-bar flag makes the status bar icons dark. On older versions
        // the status bar is colored instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent__));
        }
        databaseReferenceVideoCollection = FirebaseDatabase.getInstance().getReference().child("AaaNew").child("All");

        // A grid with one span lays the results out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        rcv_video_collection = findViewById(R.id.recylerView_search);
        rcv_video_collection.setHasFixedSize(true);
        rcv_video_collection.setLayoutManager(layoutManager);

        databaseReferenceVideoCollection.keepSynced(true);

        editText_search = findViewById(R.id.edittext_search);
        imageButton_search = findViewById(R.id.iv_search);

        imageButton_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text watcher already searches on every edit, this usually repeats
                // the latest search. It also lets an empty query through.
                userSearch(editText_search.getText().toString());
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        0);
            }
        });

        editText_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit starts a new read. For empty text, the lists are cleared and
                // the existing adapter is reattached. That adapter holds these same list objects,
                // so it now reports zero rows, and if no search has run yet it is null.
                if (!s.toString().isEmpty()) {
                    userSearch(s.toString());
                } else {
                    imglist.clear();
                    titleList.clear();
                    saveNameList.clear();
                    videoUrlList.clear();
                    rcv_video_collection.removeAllViews();
                    rcv_video_collection.setAdapter(searchAdapter);
                }
            }
        });

        rcv_video_collection.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        0);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }

    private void userSearch(String s) {

        // Reads the whole node once per call. Calls that overlap each clear and refill the same
        // lists when their result arrives, so the last result to arrive is what gets shown.
        databaseReferenceVideoCollection.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // These are the same lists the current adapter holds, so clearing them empties its
                // rows before the new adapter is set.
                imglist.clear();
                titleList.clear();
                saveNameList.clear();
                videoUrlList.clear();

                rcv_video_collection.removeAllViews();

                int counter=0;
                // Children are visited in the order the snapshot returns them, so the twelve kept
                // are the first twelve matches in that order.
                for (final DataSnapshot child : dataSnapshot.getChildren()) {

                        String postImageUrl = child.child("i").getValue(String.class);
                        final String nameVideo = child.child("n").getValue(String.class);
                        final String videoUrl = child.child("u").getValue(String.class);
                        String title = child.child("t").getValue(String.class);
                        String category = child.child("c").getValue(String.class);


                        // Case-insensitive substring match: the query "Love" matches the title
                        // "True love story". An empty query from the button matches every title,
                        // giving the first twelve children.
                        if (title.toLowerCase().contains(s.toLowerCase())) {

                            imglist.add(postImageUrl);
                            titleList.add(title);
                            saveNameList.add(nameVideo);
                            videoUrlList.add(videoUrl);
                            Log.i("info", titleList.toString());
                            Log.i("inf", imglist.toString());
                            counter+=1;
                        }
                    // at most 12 results are shown
                    if (counter == 12)
                        break;
                    }

                // A new adapter is created over the same list objects for each search, instead of
                // notifying the old one.
                searchAdapter = new SearchAdapter(SearchActivity.this, imglist, saveNameList, videoUrlList, titleList);
                rcv_video_collection.setAdapter(searchAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scrolls to the "pos" extra, defaulting to 0, only for results with REQUEST_CODE and
        // RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            int i = data.getIntExtra("pos", 0);
            layoutManager.scrollToPosition(i);

        }
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    /**
     * Keeps the list references it is given rather than copies, so the activity's clear() and
     * add() calls change what it shows. getItemCount follows titleList.
     */
    public static class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

        Context context;
        ArrayList<String> imglist;
        ArrayList<String> saveNameList;
        ArrayList<String> videoUrlList;
        ArrayList<String> titleList;

        public SearchAdapter(Context c, ArrayList<String> img, ArrayList<String> saveNameList1, ArrayList<String> videoUrlList, ArrayList<String> titleList) {

            context = c;
            imglist = img;
            saveNameList = saveNameList1;
            this.videoUrlList = videoUrlList;
            this.titleList = titleList;

        }

        @NonNull
        @Override
        public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_row_search, parent, false);
            return new SearchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SearchViewHolder holder, final int position) {

            TextView tv_front_title = holder.tv_front_title;
            tv_front_title.setText(titleList.get(position));

            ImageView imageView = holder.imv_post_image;

            // fitCenter scaling is followed by corners rounded with radius 5, and both source and
            // result are cached on disk.
            RequestOptions requestOptions1 = RequestOptions.fitCenterTransform().transform(new RoundedCorners(5))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(holder.imv_post_image.getWidth(), holder.imv_post_image.getHeight());
            Glide.with(context)
                    .load(imglist.get(position))
                    .apply(requestOptions1)
                    .into(imageView);

            // The click uses the position captured at bind time. It passes the matching video URL,
            // that position and the filtered name list, so the position indexes into that list.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("video_url", videoUrlList.get(position));
                    intent.putExtra("video_position", position);
                    intent.putStringArrayListExtra("file_name_list", saveNameList);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return titleList.size();
        }


        @Override
        public long getItemId(int position) {
            // Item ids equal their positions.
            return position;
        }

        /**
         * Looks up the row's views once, when the holder is created.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {

            TextView tv_front_title;

            ImageView imv_post_image;

            CardView cardView_image;

            View mView;

            public SearchViewHolder(@NonNull View itemView) {
                super(itemView);

                mView = itemView;

                tv_front_title = mView.findViewById(R.id.cr_textView_search);
                imv_post_image = mView.findViewById(R.id.cr_imageView_search);
                cardView_image = mView.findViewById(R.id.cardView_search);
            }
        }
    }
}
