/*
 * Shows the .jpg files found directly in a fixed folder under external storage as a grid of
 * thumbnails. onCreate turns the screen diagonal and the orientation into a column count kept in
 * the static photoCount. onCreateView, which the fragment lifecycle runs afterwards, builds the
 * grid with that count, scans the folder into inImagefiles and reveals a placeholder text when
 * nothing is found. MyImageAdapter reads that same list, loads each file with Glide and, on a tap,
 * opens ImageStory with the file's path, the whole list and the tapped position.
 */
package com.raldatra.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

public class Image extends Fragment {

    TextView textView;
    RecyclerView recyclerView;
    /**
     * Handed to MyImageAdapter by reference, not copied, so the adapter shows whatever this list
     * holds; getListFiles clears and refills it in place.
     */
    ArrayList<File> inImagefiles = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    private Animation animShow;
    /**
     * Static, so the count picked by the latest onCreate is shared by every instance of this
     * class; it starts at 2 and becomes the grid's column count in onCreateView.
     */
    private static int photoCount = 2;
    private static int widthDisplay;

    float scale;
    Display display;
    double screenInches;
    DisplayMetrics dm = new DisplayMetrics();
    int height;
    int width;

    public final String DIR_LOCATION = "/WhatsApp/Media/.Statuses";

    public Image() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels divided by dots per inch on each axis give the sides in inches, and Pythagoras
        // gives the diagonal. Example: 1080 px at 400 xdpi is 2.7 in and 1920 px at 400 ydpi is
        // 4.8 in, so sqrt(7.29 + 23.04) is about 5.51 in. That lands in the 5.5 to 6.5 band and
        // keeps 2 columns. A diagonal of 2.5 in or less matches no branch, so photoCount keeps its
        // earlier value.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        width = display.getWidth();
        height = display.getHeight();
        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_for_linear_from_left);

        // Column rules: 2 columns up to 6.5 in. From 6.5 to 7.0 in, landscape gets 3. Above 7.0
        // in, portrait gets 3 and landscape gets 4.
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
                // Each band excludes its lower bound. Exactly 6.5 in falls in the band above, with
                // 2 columns in either orientation, while exactly 7.0 in still lands here, so only
                // landscape gets 3.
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
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_image, container, false);
        recyclerView = rootview.findViewById(R.id.recylerView_images_page);
        recyclerView.setHasFixedSize(true);
        recyclerView.startAnimation(animShow);
        // Built for each new view: a layout manager attaches to one list only.
        layoutManager = new GridLayoutManager(getActivity(), photoCount);
        recyclerView.setLayoutManager(layoutManager);
        textView = rootview.findViewById(R.id.textview_no_imageData);

        // DIR_LOCATION begins with a slash, so plain concatenation onto the storage root yields
        // the folder's absolute path.
        String targetPath = Environment.getExternalStorageDirectory().toString() + DIR_LOCATION;
        File targetDirector = new File(targetPath);
        getListFiles(targetDirector);


        try {
            if (inImagefiles.isEmpty()) {
                getListFiles(targetDirector);
            }
        } finally {
            // Only reveals the placeholder; nothing here hides it again, so its starting
            // visibility is whatever the layout declares.
            if (inImagefiles.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
            }
        }
        MyImageAdapter myAdapter = new MyImageAdapter(inImagefiles, getActivity());
        recyclerView.setAdapter(myAdapter);
        return rootview;
    }

    /**
     * Rebuilds inImagefiles from the direct children of parentDir, in the unsorted order listFiles
     * returns. listFiles gives null for a missing, unreadable or non-directory path, which leaves
     * the list empty. The suffix test is case-sensitive, so a name ending in .JPG is skipped.
     */
    private void getListFiles(File parentDir) {
        inImagefiles.clear();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    if (!inImagefiles.contains(file)) {
                        inImagefiles.add(file);
                    }
                }
            }
        }
    }

    /**
     * Binds one grid cell per File in filesList, which is the fragment's own list, and turns a tap
     * on a cell into a launch of ImageStory.
     */
    public class MyImageAdapter extends RecyclerView.Adapter<MyImageAdapter.FileVideoHolder> {

        ArrayList<File> filesList;
        Activity activity;


        public MyImageAdapter(ArrayList<File> filesList, Activity activity) {
            this.filesList = filesList;
            this.activity = activity;
        }

        @NonNull
        @Override
        public FileVideoHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custom_status_image_page, viewGroup, false);
            return new FileVideoHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FileVideoHolder holder, final int position) {
            final File currentFile = filesList.get(position);
            // Glide decodes the file off the main thread, tied to the activity's lifecycle, and
            // center-crops it so thumbnails of any aspect ratio fill equal cells.
            Glide.with(activity).load(currentFile).apply(RequestOptions.centerCropTransform()).into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sends the path as CurrentImageUri, which ImageStory reads to pick its image,
                    // plus the full list as a Serializable extra and the position fixed at bind
                    // time.
                    Intent intent = new Intent(getActivity(), ImageStory.class);
                    intent.putExtra("CurrentImageUri", currentFile.toString());
                    intent.putExtra("full_url_list", filesList);
                    intent.putExtra("Position", position);
                    startActivity(intent);
                    // Must follow startActivity so the slide animation applies to this launch.
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }

        public class FileVideoHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CardView cardView;

            public FileVideoHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview_image_saver);
                cardView = itemView.findViewById(R.id.cardview_image);
            }
        }
    }

}
