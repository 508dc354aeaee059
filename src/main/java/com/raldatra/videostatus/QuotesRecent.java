/*
 * Shows the images stored under the Firebase node quotes/recent as a grid in which each cell opens
 * a full-screen viewer. onCreate estimates the screen diagonal in inches and picks the grid's
 * column count from it. It also attaches a value listener that copies each child's "n" and "i"
 * values into two parallel lists. onCreateView builds a FirebaseRecyclerAdapter over the same
 * reference to draw the cells, and hands those lists to the viewer on a click. onCreate must run
 * before onCreateView, because the reference and photoCount come from it, and onDestroy detaches
 * both listeners.
 */
package com.raldatra.videostatus;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class QuotesRecent extends Fragment {

    /**
     * Set by the scroll listener and read in onBindViewHolder, so entry animations play only while
     * the user is scrolling.
     */
    private boolean isDragging = false;

    private int previousPosition = 0;

    /**
     * Highest position animated so far. It starts at -1 so that position 0 qualifies, and it only
     * grows, so rows bound again when scrolling back are not animated again.
     */
    int lastPosition = -1;

    /**
     * Column count of the grid. It is static, so if no size branch in onCreate matches (a diagonal
     * of 2.5 inches or less), it keeps whatever value an earlier instance left, which starts at 2.
     */
    static int photoCount = 2;

    /**
     * Set to dm.widthPixels by every size branch in onCreate.
     */
    static int widthDisplay;

    private RecyclerView.LayoutManager vf_layoutManager;

    static Display display;

    static float scale;

    static Typeface custom_font;


    private ProgressBar pb_quotes_recent;

    private DatabaseReference databaseReferenceQuotesRecent;
    private ValueEventListener valueEventListener;

    private RecyclerView rcv_quotes_recent;

    FirebaseRecyclerOptions<QuotesModel> options;

    private FirebaseRecyclerAdapter<QuotesModel, QuotesRecentViewHolder> firebaseRecyclerAdapter;

    DisplayMetrics dm = new DisplayMetrics();

    static double screenInches;
    static int width;
    static int height;

    String title;

    /**
     * saveNameList and image_list are index-aligned: each child of quotes/recent adds its "n"
     * value to one and its "i" value to the other at the same index.
     */
    ArrayList<String> saveNameList = new ArrayList<>();
    ArrayList<String> image_list = new ArrayList<>();

    public static final int REQUEST_CODE = 12;

    static DisplayMetrics displayMetrics;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static display values below are overwritten each time a fragment instance is
        // created.
        displayMetrics = getResources().getDisplayMetrics();
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches from the pixel sizes and dpi; int divided by float gives float
        // division. Example: 1080x2160 px at 400 dpi on both axes is 2.7 by 5.4 inches, sqrt(7.29
        // + 29.16) ≈ 6.04, which selects the 5.5–6.5 branch.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

        width = display.getWidth();
        height = display.getHeight();

        // Each range excludes its lower bound and includes its upper one. Every branch sets 2
        // columns except two: above 6.5 up to 7.0 gives 3 in landscape, and above 7.0 gives 3 in
        // portrait and 4 in landscape. For example, a 10-inch tablet held sideways gets 4.
        if (screenInches > 2.5 && screenInches <= 4.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 4.5 && screenInches <= 5.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 5.0 && screenInches <= 5.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 5.5 && screenInches <= 6.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 6.5 && screenInches <= 7.0) {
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

        databaseReferenceQuotesRecent = FirebaseDatabase.getInstance().getReference().child("quotes").child("recent");
        // Keeps a local copy of this node synced, so later reads and the adapter's query can be
        // served from it.
        databaseReferenceQuotesRecent.keepSynced(true);

        // Fires once with the current contents and again on every change. The listener it returns
        // is stored so onDestroy can remove exactly this one.
        valueEventListener = databaseReferenceQuotesRecent.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {


                // Clearing first makes the lists mirror the latest snapshot instead of growing
                // with each change.
                saveNameList.clear();
                image_list.clear();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    // A child without "i" or "n" adds null, so both lists still stay the same
                    // length.
                    String quoteURL = (String) snapshot.child("i").getValue();
                    String quoteName = (String) snapshot.child("n").getValue();

                    saveNameList.add(quoteName);
                    image_list.add(quoteURL);

                }

                // The adapter is created in onCreateView, so it can still be null when the first
                // snapshot arrives here.
                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quotes_recent, container, false);

        rcv_quotes_recent = view.findViewById(R.id.recylerView_quotes_recent);
        rcv_quotes_recent.setHasFixedSize(true);
        // photoCount was chosen in onCreate, before this view is inflated.
        vf_layoutManager = new GridLayoutManager(getActivity(), photoCount);
        rcv_quotes_recent.setLayoutManager(vf_layoutManager);

        rcv_quotes_recent.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (RecyclerView.SCROLL_STATE_DRAGGING == newState)
                    isDragging = true;

                // 0 is the idle state. A fling after a drag keeps isDragging true until scrolling
                // stops completely.
                if (newState == 0)
                    isDragging = false;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        pb_quotes_recent = view.findViewById(R.id.progress_bar_quotes_recent);
        pb_quotes_recent.setVisibility(View.INVISIBLE);

        // The adapter is built once per fragment instance. When the view is recreated, the
        // existing listening adapter is attached again rather than a new one being made.
        if (firebaseRecyclerAdapter == null) {

            // Each child of quotes/recent is parsed into a QuotesModel, so the adapter reads the
            // same children as the value listener.
            options = new FirebaseRecyclerOptions.Builder<QuotesModel>().setQuery(databaseReferenceQuotesRecent, QuotesModel.class).build();

            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<QuotesModel, QuotesRecentViewHolder>(options) {
                @NonNull
                @Override
                public QuotesRecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotes_recent, parent, false);
                    return new QuotesRecentViewHolder(view);
                }

                @Override
                protected void onBindViewHolder(@NonNull QuotesRecentViewHolder holder, int position, @NonNull final QuotesModel model) {
                    holder.setImage(getActivity(), model.getI());
                    // Example: with rows 0–5 already shown, dragging down to bind row 6 animates
                    // it and sets lastPosition to 6. Rows 0–5 bound again later are not animated.
                    if (isDragging) {
                        if (position > lastPosition) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.video_animation);
                            holder.mView.startAnimation(animation);
                            lastPosition = position;
                        }
                    }
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FullscreenImageActivity.class);
                            // The position is read when the click happens rather than when the row
                            // was bound, so it stays current if rows have moved. The viewer uses
                            // it as an index into the two lists passed below.
                            intent.putExtra("image_position", holder.getAdapterPosition());
                            intent.putStringArrayListExtra("file_name_list", saveNameList);
                            intent.putExtra("imageUrl", model.getI());
                            intent.putStringArrayListExtra("full_url_list", image_list);
                            startActivity(intent);
                            // Called right after startActivity so the slide animations replace the
                            // default transition.
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }
                    });
                }

            };

            // Listening continues until onDestroy, not onDestroyView, so a recreated view finds
            // the adapter already filled.
            firebaseRecyclerAdapter.startListening();

        }
        rcv_quotes_recent.setAdapter(firebaseRecyclerAdapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so the lists stop being updated after the
        // fragment is gone.
        databaseReferenceQuotesRecent.removeEventListener(valueEventListener);
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }


    /**
     * Static, so a holder keeps no reference to the fragment. It keeps the row's root view for
     * lookups and click handling.
     */
    public static class QuotesRecentViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public QuotesRecentViewHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
        }

        /**
         * The image and card views are looked up again on each bind, since the holder does not
         * cache them.
         */
        public void setImage(Context ctx, String image) {

            ImageView imageView = mView.findViewById(R.id.cr_imageView_quotesrecent);

            CardView cardView = mView.findViewById(R.id.cardView_quotesrecent);
            cardView.setPreventCornerOverlap(false);

            final String img = image;

            // thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL caches
            // both the source and the decoded result. Both listener methods return false, so Glide
            // still applies its default success and failure handling to the view.
            Glide.with(ctx).load(img).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }
}
