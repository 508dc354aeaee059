/*
 * Activity that lists the quote images of one category from the Firebase Realtime Database node
 * Quotes/<folder name>, with the folder name arriving as the foldername extra. onCreate titles the
 * toolbar with that name and chooses a column count from the screen diagonal and orientation. It
 * then starts two readers of the same node: a value listener that copies every child's "i" and "n"
 * into two lists, and a FirebaseRecyclerAdapter that binds one image per child. Tapping an image
 * passes its position and both lists to the fullscreen viewer, and onDestroy detaches both
 * readers. Back and the toolbar home arrow close the screen with a reverse slide.
 */
package com.raldatra.videostatus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Objects;

public class QuotesCollection extends AppCompatActivity {

    public static final int REQUEST_CODE = 12;

    private RecyclerView.LayoutManager vf_layoutManager_qc;

    /**
     * True from a finger drag until scrolling stops. It gates the item animation in
     * onBindViewHolder.
     */
    private boolean isDragging=false;
    private int previousPosition=0;
    /**
     * Largest position animated so far. Starting at -1 lets position 0 animate.
     */
    int lastPosition = -1;

    DisplayMetrics dm = new DisplayMetrics();

    Toolbar toolbar;
    static Typeface custom_font;

    /**
     * Filled in snapshot child order by the value listener and handed to the fullscreen viewer
     * along with an adapter position that indexes into them.
     */
    ArrayList<String> saveNameList = new ArrayList<>();
    ArrayList<String> image_list = new ArrayList<>();

    static int widthDisplay;
    /**
     * Static, so the last computed value carries over into new instances. The default of 2 is what
     * a screen of 2.5 inches or less keeps, since no range below matches it.
     */
    static int photoCount = 2;
    static int width, height;
    static DisplayMetrics displayMetrics;
    static Display display;
    static float scale;
    static double screenInches;

    String title;
    private RecyclerView rcv_quotes_collection;

    private DatabaseReference databaseReferenceQuotesCollection;
    private ValueEventListener valueEventListener;
    private FirebaseRecyclerAdapter<QuotesCollectionModel, QuotesCollectionViewHolder> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<QuotesCollectionModel> options;

    private ProgressBar pb_quotes_collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quotes_collection);

        // Set by the category screen from the tapped card's n value. It names both the database
        // child and the toolbar title.
        title = getIntent().getStringExtra("foldername");

        databaseReferenceQuotesCollection = FirebaseDatabase.getInstance().getReference().child("Quotes").child(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M the status bar draws dark icons for a light background. Earlier
            // versions get an accent-coloured bar instead.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorAccent__));
        }

        toolbar = findViewById(R.id.toolbar_quotes_collection);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // requireNonNull fails at once if setSupportActionBar did not produce an action bar.
        Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24px);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));

        displayMetrics = getResources().getDisplayMetrics();
        display = getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches, with each side's pixel count divided by its dpi. A 1200x1920 screen
        // at 240 dpi gives 5 and 8 inches, and sqrt(25 + 64) ≈ 9.4, so the last range applies: 3
        // columns in portrait, 4 in landscape.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

        width = display.getWidth();
        height = display.getHeight();

        // Every range up to 6.5 inches gives 2 columns in both orientations. Only the 6.5 to 7
        // inch landscape case and screens over 7 inches get more.
        if (screenInches > 2.5 && screenInches <= 4.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if(screenInches > 4.5 && screenInches <= 5.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if(screenInches > 5.0 && screenInches <= 5.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if(screenInches > 5.5 && screenInches <= 6.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if(screenInches > 6.5 && screenInches <= 7.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 3;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 7.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 3;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 4;
                widthDisplay = dm.widthPixels;
            }
        }

        rcv_quotes_collection = findViewById(R.id.recylerView_quotes_collection);
        rcv_quotes_collection.setHasFixedSize(true);
        // The grid reads photoCount here, so the screen check above must run first.
        vf_layoutManager_qc = new GridLayoutManager(QuotesCollection.this, photoCount);
        rcv_quotes_collection.setLayoutManager(vf_layoutManager_qc);
        rcv_quotes_collection.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SETTLING does not clear the flag, so a fling after a drag keeps animating items
                // until IDLE.
                if(RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isDragging = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isDragging = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        databaseReferenceQuotesCollection.keepSynced(true);
        // The lists are cleared and refilled on every change, so their indexes follow the node's
        // current children.
        valueEventListener = databaseReferenceQuotesCollection.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                saveNameList.clear();
                image_list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    String image = (String) ds.child("i").getValue();
                    String saveNames = (String) ds.child("n").getValue();

                    saveNameList.add(saveNames);
                    image_list.add(image);

                }

                // Guards a change that arrives before the adapter exists.
                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        pb_quotes_collection = findViewById(R.id.progress_bar_quotes_collection);
        pb_quotes_collection.setVisibility(View.INVISIBLE);

        // A new activity instance has no adapter yet, so it is built and started once per instance
        // here.
        if(firebaseRecyclerAdapter == null){

            options = new FirebaseRecyclerOptions.Builder<QuotesCollectionModel>()
                    .setQuery(databaseReferenceQuotesCollection, QuotesCollectionModel.class).build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<QuotesCollectionModel, QuotesCollectionViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull QuotesCollectionViewHolder holder, final int position, @NonNull final QuotesCollectionModel model) {

                    // Application context, so the Glide request follows the application's
                    // lifecycle rather than this activity's.
                    holder.setImage(getApplicationContext(), model.getI());

                    if(isDragging && position > lastPosition) {
                        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.video_animation);
                        holder.mView.startAnimation(animation);
                        lastPosition = position;
                    }

                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent qc = new Intent(QuotesCollection.this, FullscreenImageActivity.class);
                            // getAdapterPosition is read at click time, so it reflects the item's
                            // current place even if children changed after binding. The viewer
                            // uses it to index both lists, which relies on their order matching
                            // the adapter's.
                            qc.putExtra("image_position",holder.getAdapterPosition());
                            qc.putStringArrayListExtra("file_name_list",saveNameList);
                            qc.putExtra("imageUrl",model.getI());
                            qc.putStringArrayListExtra("full_url_list",image_list);
                            startActivity(qc);
                            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    });
                }

                @Override
                public QuotesCollectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotes_collection,parent,false);
                    return new QuotesCollectionViewHolder(view);
                }
            };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_quotes_collection.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        databaseReferenceQuotesCollection.removeEventListener(valueEventListener);
        // Both readers were started in onCreate; removing them stops updates reaching a destroyed
        // screen.
        firebaseRecyclerAdapter.stopListening();
    }

    public static class QuotesCollectionViewHolder extends RecyclerView.ViewHolder{

        View mView;

        public QuotesCollectionViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
        }

        public void setImage(Context context, String image){

            ImageView cr_imageView_quotescollection = mView.findViewById(R.id.cr_imageView_quotescollection);
            // A half-size thumbnail shows first, and DiskCacheStrategy.ALL caches both the
            // original and the resized image on disk.
            Glide.with(context).load(image).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(cr_imageView_quotescollection);
        }
    }

    @Override
    public void onBackPressed()
    {
        // The transition override follows finish so the reverse slide applies to this activity
        // closing.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar's up arrow. No other item is handled, so each returns
        // false.
        if (id == android.R.id.home) {

            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            return true;
        }

        return false;
    }
}
