/*
 * Lists the .mp4 files found directly inside a folder on external storage as a grid of thumbnails,
 * and opens the tapped one in FullVideoDownloads. onCreate measures the display, picks a column
 * count and loads the entry animation. onCreateView builds the grid with that count, fills the
 * shared downloadsinfiles list through getListFiles and hands that same list to the inner adapter.
 * The adapter draws each thumbnail with Glide straight from the File and passes the file path on
 * in an Intent. onCreate has to run before onCreateView, because the grid reads photoCount and
 * animShow, which only onCreate sets.
 */
package com.raldatra.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class VideoDownloads extends Fragment {

    private RecyclerView.LayoutManager layoutManager;


    RecyclerView recyclerView;

    Display display;
    int width, height;
    float scale;

    private Animation animShow;




    /**
     * Static, so one value is shared by every instance of this fragment and lasts past its
     * recreation.
     */
    private static int widthDisplay = 0;
    /**
     * Starts at 2 and keeps its last value when the diagonal is 2.5 inches or less, since no size
     * band below matches then.
     */
    private static int photoCount = 2;
    double screenInches;
    DisplayMetrics dm = new DisplayMetrics();


    TextView textView;
    /**
     * Filled by getListFiles and given by reference to the adapter, so both read the same list
     * object.
     */
    ArrayList<File> downloadsinfiles = new ArrayList<>();

    /**
     * Appended to the external storage root path to form the folder that is scanned.
     */
    public final String DIR_LOCATION = "/TamilLoveVideoStatus";

    public VideoDownloads() {
        // Required empty public constructor
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Diagonal in inches from pixel size over dots per inch; for example 1080x1920 pixels at
        // 400 dpi gives 2.7 and 4.8 inches, so sqrt(7.29 + 23.04) ≈ 5.51, which falls in the 5.5
        // to 6.5 band.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));

           width = display.getWidth();
           height = display.getHeight();




        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_for_linear_from_left);



       // Only landscape from 6.5 to 7.0 inches (3), portrait above 7.0 (3) and landscape above 7.0
       // (4) change the column count from 2. Every branch sets widthDisplay to the full pixel
       // width.
       if (screenInches > 2.5 && screenInches <= 4.5) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }   else if(screenInches > 4.5 && screenInches <=5.0)
        {   if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            photoCount = 2;
            widthDisplay = dm.widthPixels;
        } else {
            photoCount = 2;
            widthDisplay = dm.widthPixels;
        }

        }   else if(screenInches > 5.0 && screenInches <=5.5)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }
        else if(screenInches > 5.5 && screenInches <=6.5)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            }
        }
        else if(screenInches > 6.5 && screenInches <=7.0)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 2;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 3;
                widthDisplay = dm.widthPixels;
            }
        }

        else if (screenInches > 7.0)
        {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                photoCount = 3;
                widthDisplay = dm.widthPixels;
            } else {
                photoCount = 4;
                widthDisplay = dm.widthPixels;
            }

        }

    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootViews = inflater.inflate(R.layout.fragment_video_downloads, container, false);
        recyclerView = rootViews.findViewById(R.id.recylerView_videos_page);

        recyclerView.setHasFixedSize(true);
        // Plays the slide-in animation that onCreate loaded, once each time the view is created.
        recyclerView.startAnimation(animShow);
        // The column count chosen in onCreate.
        layoutManager = new GridLayoutManager(getActivity(),photoCount);
        recyclerView.setLayoutManager(layoutManager);

        textView = rootViews.findViewById(R.id.textview_no_videoData);


        File download_dirlocation = new File(Environment.getExternalStorageDirectory().toString() + DIR_LOCATION);
        Log.i("files", download_dirlocation.toString());
        // getListFiles clears the list first, so each call replaces its contents rather than
        // appending.
        getListFiles(download_dirlocation);
        try {
            if (downloadsinfiles.isEmpty())
            {
                getListFiles(download_dirlocation);
            }


        } finally {
            // Runs whether or not the scan throws, and shows the empty-state text when no .mp4 was
            // found; this method only ever makes it visible.
            if (downloadsinfiles.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
            }

        }
        // The adapter keeps this list object itself, so later changes to downloadsinfiles show up
        // in the grid.
        MyDownloadsVideoAdapter myDownloadsVideoAdapter = new MyDownloadsVideoAdapter(downloadsinfiles,getActivity());
        recyclerView.setAdapter(myDownloadsVideoAdapter);
        return rootViews;
    }
    /**
     * Scans only the direct children of the folder, with no recursion. It keeps names that end in
     * ".mp4", and the match is case-sensitive. When the folder is missing or cannot be read,
     * listFiles returns null and the list is left empty.
     */
    private void getListFiles(File _parentDir) {
        downloadsinfiles.clear();
        File[] allFiles = _parentDir.listFiles();
        if(allFiles !=null) {
            for (File file : allFiles) {
                if (file.getName().endsWith(".mp4")) {
                    // File equality compares paths, so the same path is never added twice.
                    if (!downloadsinfiles.contains(file)) {
                        downloadsinfiles.add(file);
                    }
                }
            }
        }
    }
    public  class MyDownloadsVideoAdapter extends RecyclerView.Adapter<MyDownloadsVideoAdapter.DownloadsVideoFileHolder> {
        Activity activity;
        ArrayList<File> downloadsfilesList = new ArrayList<>();

        public MyDownloadsVideoAdapter(ArrayList<File> downloadsfiles, Activity activity ) {
            this.activity = activity;
            // Stores the reference that was passed in, not a copy, which replaces the empty list
            // created at the field.
            this.downloadsfilesList = downloadsfiles;

        }

        @Override
        public DownloadsVideoFileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.downloads_video_page, parent, false);
            return new DownloadsVideoFileHolder(view);

        }

        @Override
        public void onBindViewHolder(DownloadsVideoFileHolder holder, int position) {

       final File currentFile = downloadsfilesList.get(position);
        Log.i("files", currentFile.toString());
        // Glide reads a frame from the local video file for the thumbnail and center-crops it into
        // the card.
        Glide.with(activity)

                .load(currentFile)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),FullVideoDownloads.class);
                    // The full path string goes under the key "CurrentVideoUri" for the player
                    // screen.
                    intent.putExtra("CurrentVideoUri",currentFile.toString());
                    startActivity(intent);
                    // The slide transition is applied right after the new activity is started.
                    getActivity().overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
                }
            });
    }





        @Override
        public int getItemCount() {
            return downloadsfilesList.size();
        }


         public class DownloadsVideoFileHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            ImageView imageView;
            public DownloadsVideoFileHolder(View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.imageview_downloads_image);
                cardView = itemView.findViewById(R.id.cardview_image);
            }
        }

    }





}
