/*
 * Shows the entries under the "videorecent" node of a Firebase Realtime Database as a grid of
 * cards with two texts and an image, and opens VideoActivity when one is tapped. onCreate sizes
 * the grid from the screen diagonal into static fields and gets the database reference.
 * onCreateView builds a FirebaseRecyclerAdapter on that reference the first time, starts it
 * listening and attaches it. onDestroy stops the listening. Each bound BannerPage supplies the
 * texts, the image address and the video address sent to the player.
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
import android.widget.ImageView;
import android.widget.TextView;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.raldatra.videostatus.model.BannerPage;

public class VideoRecent extends Fragment {
    private RecyclerView.LayoutManager vf_layoutManager;
    private RecyclerView recyclerView;


    private DatabaseReference databaseReferenceVideoPageUrl;
    DisplayMetrics dm = new DisplayMetrics();
    FirebaseRecyclerOptions<BannerPage> options;
    /**
     * These static fields are shared by every instance of the fragment and keep their values after
     * the fragment is recreated.
     */
    static DisplayMetrics displayMetrics;

    static Display display;
    static int width, height;
    static float scale;

    /**
     * Starts at 1 and is left unchanged when the diagonal is under 2.5 inches, since no band
     * matches then.
     */
    static int photoCount = 1;

    static double screenInches;
    static int  widthDisplay = 0;


    private FirebaseRecyclerAdapter<BannerPage, VideoViewHolder> firebaseRecyclerAdapter;


    public VideoRecent() {
        // Required empty public constructor
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        displayMetrics = this.getResources().getDisplayMetrics();
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches; for example 1080x1920 pixels at 400 dpi gives sqrt(2.7² + 4.8²) ≈
        // 5.51, so the first band applies and the grid gets one column.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

        width = display.getWidth();
        height = display.getHeight();


        // Only landscape above 6.5 inches gets 2 columns; every other case gets 1.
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


        databaseReferenceVideoPageUrl = FirebaseDatabase.getInstance().getReference().child("videorecent");
        // Keeps a local copy of this node in sync, so data is there even before the adapter starts
        // listening.
        databaseReferenceVideoPageUrl.keepSynced(true);


    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootViews = inflater.inflate(R.layout.fragment_video_recent, container, false);

        recyclerView = rootViews.findViewById(R.id.recylerView_video_recent);
        recyclerView.setHasFixedSize(true);

        vf_layoutManager = new GridLayoutManager(getActivity(), photoCount);
        recyclerView.setLayoutManager(vf_layoutManager);

     // The adapter is built and started only once per fragment instance, so a recreated view
     // reuses the adapter that is already listening rather than opening a second listener.
     if (firebaseRecyclerAdapter == null) {
         options = new FirebaseRecyclerOptions.Builder<BannerPage>()
                 .setQuery(databaseReferenceVideoPageUrl, BannerPage.class)
                 .build();


         firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<BannerPage, VideoViewHolder>(options) {

             @Override
             protected void onBindViewHolder(final VideoViewHolder holder, final int position, final BannerPage bannerPage) {
                 // getT fills the title view, getC fills the category view and getI supplies the
                 // image address.
                 holder.textView_title.setText(bannerPage.getT());
                 holder.textView_category.setText(bannerPage.getC());
                 holder.setImage(getActivity(), bannerPage.getI());
                 holder.mView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Intent intent = new Intent(getActivity(), VideoActivity.class);
                         intent.putExtra("video_url", bannerPage.getV());
                         // The position is the one captured when the row was bound, and it is sent
                         // to the player together with the getV address.
                         intent.putExtra("video_position", position);
                         intent.putExtra("file_name", bannerPage.getT());
                         startActivity(intent);

                     }
                 });

             }

             @Override
             public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                 View view = LayoutInflater.from(viewGroup.getContext())
                         .inflate(R.layout.custom_row_video_gallery, viewGroup, false);
                 return new VideoViewHolder(view);
             }
         };





         // Starts the database listener; from then on, changes under "videorecent" reach the grid.
         firebaseRecyclerAdapter.startListening();
     }

        recyclerView.setAdapter(firebaseRecyclerAdapter);
        return rootViews;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firebaseRecyclerAdapter != null) {
            // Ends the listener started in onCreateView, and is checked for null because onDestroy
            // can run before any view was created.
            firebaseRecyclerAdapter.stopListening();
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView textView_title;
        TextView textView_category;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            textView_title = mView.findViewById(R.id.cr_textView_videorecnt);
            textView_category = mView.findViewById(R.id.cr_textView_category_videorecent);
        }

        public void setImage(Context ctx, String image) {
            ImageView gallery_imageView = mView.findViewById(R.id.cr_imageView_videorecent);
            CardView cardView = mView.findViewById(R.id.cardView_videorecent);
            // Turns off the extra padding the card would otherwise add to keep content clear of
            // its rounded corners.
            cardView.setPreventCornerOverlap(false);

            // Loads a half-size thumbnail first, then the full image, and caches both the original
            // and the transformed result on disk.
            Glide.with(ctx)

                    .load(image)
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default failure
                            // handling for the target.
                            return false;
                        }


                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded image into the view
                            // itself.
                            return false;
                        }
                    })

                    .into(gallery_imageView);
        }
    }
}
