/*
 * Lists the .jpg images kept in the DIR_LOCATION folder under external storage and opens a
 * full-screen view of whichever one is tapped. onCreate works out the screen diagonal in inches
 * and, together with the orientation, stores a column count in the static photoCount.
 * onCreateView, run later by the fragment lifecycle, gives that count to the GridLayoutManager and
 * fills downloadsImagefiles from the folder. It also reveals a placeholder when the folder yields
 * no images. MyDownloadsImageAdapter shares that list, loads thumbnails with Glide and starts
 * FullImageDownloads with the tapped file's path, the list and its index.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ImageDownloads extends Fragment {

    public final String DIR_LOCATION = "/VideoStatus";
    TextView textView;
    RecyclerView recyclerView;
    /**
     * Passed to the adapter by reference, not copied; getListFiles clears and refills it in place,
     * so both see the same contents.
     */
    ArrayList<File> downloadsImagefiles = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    float scale;
    Display display;
    double screenInches;
    DisplayMetrics dm = new DisplayMetrics();
    int height;
    int width;
    private Animation animShow;
    /**
     * Static, so it is shared by all instances of this fragment and overwritten by each onCreate
     * that matches a band; it stays 2 until one does.
     */
    private static int photoCount = 2;
    private static int widthDisplay;

    public ImageDownloads() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display = getActivity().getWindowManager().getDefaultDisplay();
        scale = getResources().getDisplayMetrics().density;
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each axis's pixel count divided by its dpi is that side in inches, and the diagonal
        // follows by Pythagoras. A 720 x 1280 screen at 320 dpi on both axes is 2.25 by 4.0 in,
        // about 4.59 in across, so it takes the 4.5 to 5.0 band and 2 columns. At 2.5 in or below
        // no band applies, and photoCount is left as it was.
        screenInches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
        width = display.getWidth();
        height = display.getHeight();
        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.view_show_for_linear_from_left);

        // Only diagonals above 6.5 in change the count: 3 in landscape, and above 7.0 in, 3 in
        // portrait and 4 in landscape.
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
                // Lower bounds are exclusive, so a diagonal of exactly 7.0 in gives 3 columns here
                // in landscape, while 7.01 in moves to the branch below and gives 4.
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
        View rootview = inflater.inflate(R.layout.fragment_image_downloads, container, false);
        recyclerView = rootview.findViewById(R.id.recylerView_images_page);
        recyclerView.setHasFixedSize(true);
        recyclerView.startAnimation(animShow);
        layoutManager = new GridLayoutManager(getActivity(), photoCount);
        recyclerView.setLayoutManager(layoutManager);
        textView = rootview.findViewById(R.id.textview_no_imageData);
        // This is an absolute path: the external storage root plus DIR_LOCATION, which starts with
        // the separator.
        String targetPath = Environment.getExternalStorageDirectory().toString() + DIR_LOCATION;
        File targetDirector = new File(targetPath);
        getListFiles(targetDirector);


        try {
            if (downloadsImagefiles.isEmpty()) {
                getListFiles(targetDirector);
            }
        } finally {
            // Runs even if the scan above throws, so the placeholder is shown whenever the list
            // ends up empty. Nothing here hides it, so the layout sets its default.
            if (downloadsImagefiles.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
            }
        }

        MyDownloadsImageAdapter myAdapter = new MyDownloadsImageAdapter(downloadsImagefiles, getActivity());
        recyclerView.setAdapter(myAdapter);
        return rootview;
    }

    /**
     * Clears downloadsImagefiles, then adds each direct child of parentDir whose name ends in the
     * lowercase suffix .jpg, in the unsorted order listFiles gives. A null from listFiles, as for
     * a missing or unreadable folder, leaves the list empty instead of throwing.
     */
    private void getListFiles(File parentDir) {
        downloadsImagefiles.clear();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    if (!downloadsImagefiles.contains(file)) {
                        downloadsImagefiles.add(file);
                    }
                }
            }
        }
    }

    /**
     * Its filesList is the fragment's own list; each item inflates downloads_image_page and shows
     * one image.
     */
    public class MyDownloadsImageAdapter extends RecyclerView.Adapter<MyDownloadsImageAdapter.DownloadsImageFileHolder> {

        ArrayList<File> filesList;
        Activity activity;


        public MyDownloadsImageAdapter(ArrayList<File> filesList, Activity activity) {
            this.filesList = filesList;
            this.activity = activity;
        }

        @NonNull
        @Override
        public DownloadsImageFileHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.downloads_image_page, viewGroup, false);
            return new DownloadsImageFileHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadsImageFileHolder holder, final int position) {
            final File currentFile = filesList.get(position);
            // Glide loads the image asynchronously, tied to the activity's lifecycle, and
            // center-crops it so every cell is filled.
            Glide.with(activity).load(currentFile).apply(RequestOptions.centerCropTransform()).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FullImageDownloads receives the same three extras that Image sends to its
                    // viewer: the path string as CurrentImageUri, the whole list as a Serializable
                    // full_url_list, and the bound position.
                    Intent intent = new Intent(getActivity(), FullImageDownloads.class);
                    intent.putExtra("CurrentImageUri", currentFile.toString());
                    intent.putExtra("full_url_list", filesList);
                    intent.putExtra("Position", position);
                    startActivity(intent);
                    // Must follow startActivity to apply the slide to this launch.
                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filesList.size();
        }

        public class DownloadsImageFileHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            CardView cardView;

            public DownloadsImageFileHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview_image_downloads);
                cardView = itemView.findViewById(R.id.cardview_image);
            }
        }
    }

}
