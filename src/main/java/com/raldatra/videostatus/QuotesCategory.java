/*
 * Fragment that shows quote categories from the Firebase Realtime Database node quotes/category as
 * a grid of image cards, each of which opens the quote collection for its name. onCreate measures
 * the screen to pick the column count and starts a value listener that copies each child's "i" and
 * "n" fields into two lists. onCreateView builds the grid and, once per fragment instance, a
 * FirebaseRecyclerAdapter on the same node that binds one card per child. A static progress bar is
 * shown with the view and hidden by the view holder when an image finishes loading. onDestroy
 * detaches both database readers.
 */
package com.raldatra.videostatus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.TextView;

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

public class QuotesCategory extends Fragment {

    /**
     * Request code used when a card click launches the collection screen.
     */
    public static final int REQUEST_CODE = 12;

    private RecyclerView rcv_category;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * True from the start of a finger drag until the list comes to rest. Items animate on bind
     * only while it is set.
     */
    private boolean isDragging=false;
    private int previousPosition=0;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 qualify.
     */
    int lastPosition = -1;

    DisplayMetrics dm = new DisplayMetrics();

    /**
     * Static fields are shared by every instance and keep their last values. photoCount sets the
     * grid's column count.
     */
    static int widthDisplay;
    static int photoCount = 1;
    static int width, height;
    static DisplayMetrics displayMetrics;
    static Display display;
    static float scale;
    static double screenInches;

    ArrayList<String> imglist = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();

    private DatabaseReference databaseReferenceCategory;
    private ValueEventListener valueEventListener;
    private FirebaseRecyclerAdapter<QuotesCategoryModel, CategoryQuotesViewHolder> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<QuotesCategoryModel> options;
    /**
     * Static so the static view holder can hide it from Glide's callback. It refers to the view of
     * whichever instance created its view most recently.
     */
    private static ProgressBar progressBar_category;

    public QuotesCategory() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        displayMetrics = getResources().getDisplayMetrics();
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches, from the pixel count over the physical dpi on each axis. For
        // example, 1080x1920 at 420 dpi gives 2.57 and 4.57 inches, and sqrt(6.61 + 20.9) ≈ 5.2,
        // so the first range applies and one column is used.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

        width = display.getWidth();
        height = display.getHeight();

        // Only landscape screens over 6.5 inches get two columns; every other matched case gets
        // one. A diagonal under 2.5 matches no branch, so photoCount keeps its previous value,
        // initially 1.
        if (screenInches >= 2.5 && screenInches <= 6.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 6.5 && screenInches <= 7.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        } else if (screenInches > 7.0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 1;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }

        databaseReferenceCategory = FirebaseDatabase.getInstance().getReference().child("quotes").child("category");
        // keepSynced keeps this node's data fetched and held locally, even while no listener is
        // attached.
        databaseReferenceCategory.keepSynced(true);
        valueEventListener = databaseReferenceCategory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Both lists are rebuilt in full on every change, so they follow the latest
                // snapshot in child order.
                imglist.clear();
                saveNameList.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    String image = (String) ds.child("i").getValue();
                    String saved_name = (String) ds.child("n").getValue();

                    imglist.add(image);
                    saveNameList.add(saved_name);

                }

                // Guards the case where data arrives before the adapter has been built.
                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_quotes_category, container, false);

        rcv_category = view.findViewById(R.id.recylerView_quotes_category);
        rcv_category.setHasFixedSize(true);
        // Uses the column count computed in onCreate, so onCreate must have run first.
        rcv_category.setLayoutManager(new GridLayoutManager(getActivity(),photoCount));
        rcv_category.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SETTLING leaves the flag unchanged, so a fling after a drag still counts as
                // dragging until IDLE.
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

        // Shown on each view creation. It stays visible until some card image finishes loading.
        progressBar_category = view.findViewById(R.id.progress_bar_quotes_category);
        progressBar_category.setVisibility(View.VISIBLE);

        // The fragment can outlive its view. The adapter and its database listener are therefore
        // created and started once, then reattached to each new RecyclerView.
        if(firebaseRecyclerAdapter == null){

            options = new FirebaseRecyclerOptions.Builder<QuotesCategoryModel>()
                    .setQuery(databaseReferenceCategory, QuotesCategoryModel.class).build();
            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<QuotesCategoryModel, QuotesCategory.CategoryQuotesViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull CategoryQuotesViewHolder holder, final int position, @NonNull final QuotesCategoryModel model) {

                    holder.setImage(getActivity(), model.getI());
                    holder.setTitle(model.getN());

                    // lastPosition only grows, so each position animates at most once per fragment
                    // instance. It animates only when it is bound during a drag at a position
                    // beyond any animated before.
                    if(isDragging && position > lastPosition) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.video_animation);
                        holder.mView.startAnimation(animation);
                        lastPosition = position;
                    }
                    previousPosition = position;

                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent_quotes_category = new Intent(getActivity(),QuotesCollection.class);
                            // The category's n value becomes the folder name, which the collection
                            // screen uses as its database child and toolbar title.
                            intent_quotes_category.putExtra("foldername",model.getN());
                            startActivityForResult(intent_quotes_category,REQUEST_CODE);
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        }
                    });
                }

                @Override
                public CategoryQuotesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotes_category,parent,false);
                    return new QuotesCategory.CategoryQuotesViewHolder(view);
                }
            };
            firebaseRecyclerAdapter.startListening();
        }
        rcv_category.setAdapter(firebaseRecyclerAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both readers were started earlier in the lifecycle and would keep receiving updates if
        // they were not removed here.
        databaseReferenceCategory.removeEventListener(valueEventListener);
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }

    public static class CategoryQuotesViewHolder extends RecyclerView.ViewHolder{

        View mView;
        public CategoryQuotesViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

        }
        public void setTitle(String title){

            // The view is looked up on every bind rather than cached in the holder.
            @SuppressLint("CutPasteId") TextView cr_textView_quotescategory = mView.findViewById(R.id.cr_textView_quotes_category);
            cr_textView_quotescategory.setText(title);
        }

        public void setImage(Context context, String image){

            ImageView cr_imageView_quotescategory = mView.findViewById(R.id.cr_imageView_quotes_category);

            CardView cardView = mView.findViewById(R.id.cardView_quotescategory);
            // false stops CardView from adding padding to keep the content off its rounded
            // corners.
            cardView.setPreventCornerOverlap(false);

            // thumbnail(0.5f) shows a half-size version first, and DiskCacheStrategy.ALL keeps
            // both the source and the transformed image on disk.
            Glide.with(context).load(image).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself. The progress bar then
                    // stays visible if no image ever loads.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (progressBar_category != null)
                        progressBar_category.setVisibility(View.GONE);
                    // false lets Glide put the drawable into the ImageView as usual.
                    return false;
                }
            }).into(cr_imageView_quotescategory);

        }

    }
}
