/*
 * Shows background thumbnails in a grid. The caller supplies a comma-separated list of names and a
 * path prefix, which become image file paths; onCreateView hands that list to an adapter that
 * loads each image with Glide into a square cell.
 */
package com.dorvinia.photomixer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FirstFragment extends Fragment {

    ArrayList<String> thumbnailsPaths = new ArrayList<>();

    /**
     * Adds imgPath + name + ".jpg" for each name, e.g. "a,b" with "/x/" gives "/x/a.jpg" and
     * "/x/b.jpg". Calls append, so repeated calls add duplicates; an empty names string still adds
     * one path, imgPath + ".jpg".
     */
    public void setBackgroundNameAndThumbnails(String BackgroundNames, String imgPath) {
        String[] backgroundnames = BackgroundNames.split(",");
        for (String backgroundname : backgroundnames){
            thumbnailsPaths.add(imgPath + backgroundname + ".jpg");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new ImageAdapter(getContext(), thumbnailsPaths));
        return view;
    }


    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> thumbnailsPaths;

        public ImageAdapter(Context mContext, ArrayList<String> thumbnailsPaths) {
            this.mContext = mContext;
            this.thumbnailsPaths = thumbnailsPaths;
        }

        @Override
        public int getCount() {
            return thumbnailsPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return thumbnailsPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is created for every call and convertView is never reused; Glide
            // loads the file asynchronously and shows no_image while loading or on failure.
            ImageView imageView = new ImageView(mContext);
            Glide.with(FirstFragment.this)
                    .load(thumbnailsPaths.get(position))
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(imageView);

            //create dynamic gridlayout for showing grid images
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;

            // Cells are squares half the screen width wide, with 5 raw pixels of padding.
            int dimension = (widthPixels / 2);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dimension, dimension));
            int padding = 5;
            imageView.setPadding(padding, padding, padding, padding);
            return imageView;
        }
    }
}
