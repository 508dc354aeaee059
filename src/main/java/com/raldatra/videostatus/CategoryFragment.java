/*
 * Shows a grid of categories read from the "Category" node of Firebase Realtime Database, each
 * cell with a Glide-loaded image and a title; tapping a cell opens CategoryVideoActivity for that
 * title. onCreate measures the screen diagonal and orientation to choose the grid's column count,
 * kept in static fields that onCreateView reads, so onCreate must run first. onCreate also
 * attaches a value listener that copies each child's fields into two lists. onCreateView builds a
 * FirebaseRecyclerAdapter over the same node once and starts it, and onDestroy detaches both
 * listeners. A shared progress bar stays visible until any row's image finishes loading.
 */
package com.raldatra.videostatus;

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
import com.raldatra.videostatus.model.CategoryPage;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
    private RecyclerView rcv_category;
    private DatabaseReference databaseReferenceCategory;
    private ValueEventListener valueEventListener;
    private FirebaseRecyclerAdapter<CategoryPage, CategoryViewHolder> firebaseRecyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set while the user drags the list and cleared when scrolling goes idle; onBindViewHolder
     * animates rows only while it is true.
     */
    private boolean isDragging = false;
    private int previousPosition = 0;
    /**
     * Highest adapter position animated so far; starting at -1 lets position 0 animate on the
     * first drag.
     */
    int lastPosition = -1;

    DisplayMetrics dm = new DisplayMetrics();
    /**
     * Static, so values are shared by every instance; photoCount starts at 1 and keeps its last
     * value when no size branch in onCreate matches.
     */
    static int width, height, photoCount = 1, widthDisplay;
    static DisplayMetrics displayMetrics;
    static float scale;
    static Display display;
    static double screenInches;
    /**
     * Static so the static view holder's Glide listener can hide it; each onCreateView replaces it
     * with the new layout's bar.
     */
    private static ProgressBar progressBar_category;
    /**
     * Both lists are rebuilt on every snapshot from the value listener in onCreate.
     */
    ArrayList<String> imglist = new ArrayList<>();
    ArrayList<String> saveNameList = new ArrayList<>();
    private ArrayList<String> videoUrlList;
    public static final int REQUEST_CODE = 12;
    FirebaseRecyclerOptions<CategoryPage> options;

    public CategoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayMetrics = getResources().getDisplayMetrics();
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches: pixels over dpi per axis, combined by Pythagoras. Dividing an int by
        // a float gives a float, so no truncation occurs. Example: 1080x2340 px at 420 dpi gives
        // 2.571 and 5.571 in, diagonal about 6.14, so the first branch applies.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        width = display.getWidth();
        height = display.getHeight();
        // Up to 6.5 inches the grid has one column in either orientation; above 6.5 landscape gets
        // two columns. Below 2.5 no branch runs.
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
        databaseReferenceCategory = FirebaseDatabase.getInstance().getReference().child("Category");
        // Keeps a local copy of the node synced, so both the listener and the adapter can be
        // served from the cache.
        databaseReferenceCategory.keepSynced(true);
        // The returned listener is stored so onDestroy can remove this exact instance.
        valueEventListener = databaseReferenceCategory.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the lists instead of appending
                // duplicates.
                imglist.clear();
                saveNameList.clear();
                for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                    // A child that is missing gives null, which is still added; a non-string value
                    // would throw ClassCastException from the cast.
                    String image_path = (String) dataSnapshot1.child("i").getValue();
                    String image_name = (String) dataSnapshot1.child("t").getValue();
                    imglist.add(image_path);
                    saveNameList.add(image_name);

                }
                // onCreate runs before onCreateView, so the first snapshot may arrive before the
                // adapter exists.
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        rcv_category = view.findViewById(R.id.recylerView_category);
        rcv_category.setHasFixedSize(true);
        // Column count comes from photoCount, computed in onCreate.
        rcv_category.setLayoutManager(new GridLayoutManager(getActivity(), photoCount));
        rcv_category.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // items are only animated while the user drags the list
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    isDragging = true;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isDragging = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
        });
        progressBar_category = view.findViewById(R.id.progress_bar_category);
        // Hidden by the Glide listener in CategoryViewHolder.setImage once an image is ready.
        progressBar_category.setVisibility(View.VISIBLE);

        // The adapter is built once per fragment instance; if the view is recreated, the existing
        // adapter and its lastPosition are reattached rather than rebuilt.
        if (firebaseRecyclerAdapter == null) {
                options = new FirebaseRecyclerOptions.Builder<CategoryPage>()
                            .setQuery(databaseReferenceCategory, CategoryPage.class)
                            .build();

            firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<CategoryPage, CategoryViewHolder>(options) {

                @Override
                protected void onBindViewHolder(CategoryViewHolder holder, int position, final CategoryPage model) {
                    holder.setImage(getActivity(), model.getI());
                    holder.setTitle(model.getN());
                    // Rows animate only when their position passes the highest one animated so
                    // far. Example: with lastPosition 5, binding 6 animates and sets it to 6,
                    // while a later bind of 4 does not replay.
                    if (isDragging) {
                        if (position > lastPosition) {
                            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.video_animation);
                            holder.mView.startAnimation(animation);
                            lastPosition = position;
                        }
                    }

                    previousPosition = position;
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(), CategoryVideoActivity.class);
                            // The category title is passed as the "foldername" extra.
                            intent.putExtra("foldername", model.getN());
                            startActivityForResult(intent, REQUEST_CODE);
                            // Called right after starting the activity so the slide transition
                            // applies to it.
                            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                        }
                    });
                }


                @Override
                public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                   View view1 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.custom_row_category, parent, false);
                   return new CategoryViewHolder(view1);
                }
            };
            // Listening continues until onDestroy, not the view's destruction, so the adapter
            // stays live across view recreation.
            firebaseRecyclerAdapter.startListening();

        }
        rcv_category.setAdapter(firebaseRecyclerAdapter);
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the value listener and the adapter are detached here, matching their setup in
        // onCreate and onCreateView.
        databaseReferenceCategory.removeEventListener(valueEventListener);
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }


    /**
     * Looks up its child views with findViewById on every bind instead of caching them.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setTitle(String title) {
            TextView textView = mView.findViewById(R.id.cr_textView_category);
            textView.setText(title);
        }

        public void setImage(Context ctx, String i) {
            ImageView imageView = mView.findViewById(R.id.cr_imageView_category);
            CardView cardView = mView.findViewById(R.id.cardView_category);
            cardView.setPreventCornerOverlap(false);
            // thumbnail(.5f) shows a half-size version first; DiskCacheStrategy.ALL caches both
            // the source and transformed images on disk.
            Glide.with(ctx).load(i).thumbnail(.5f).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure as usual.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    // Any row's first ready image hides the shared bar; returning false still lets
                    // Glide set the drawable.
                    if (progressBar_category != null) {
                        progressBar_category.setVisibility(View.GONE);

                    }
                    return false;
                }
            }).into(imageView);
        }
    }


}
