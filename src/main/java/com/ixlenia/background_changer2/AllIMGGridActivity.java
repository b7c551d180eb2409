/*
 * Shows every file in Photo_Background_Changer/ on external storage as a grid of thumbnails. A tap
 * opens DisplayImage on the chosen file. onCreate fills the two parallel arrays once, in sorted
 * order, and both the adapter and the click listener read them, so index i in filepath and
 * filename always refers to the same file. Thumbnails come from the single image loader in Global
 * and use its shared options, which cache images in memory.
 */
package com.ixlenia.background_changer2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;

/**
 * Grid of the pictures saved in Photo_Background_Changer/. A tap opens DisplayImage on it.
 */
public class AllIMGGridActivity extends Activity {

    /**
     * These start empty rather than null, so a missing folder gives a count of zero and shows the
     * empty label instead of failing.
     */
    private String[] filepath = new String[0];
    private String[] filename = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_img_grid);

        // listFiles returns null when the folder does not exist or cannot be read, and the arrays
        // then stay empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Photo_Background_Changer").listFiles();
        if (files != null) {
            // File sorts by path name. Names of the form Photo_<millis>.jpg therefore come out
            // oldest first, as long as the millisecond counts have the same number of digits.
            Arrays.sort(files);
            filepath = new String[files.length];
            filename = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                filepath[i] = files[i].getAbsolutePath();
                filename[i] = files[i].getName();
            }
        }
        findViewById(R.id.tvEmpty).setVisibility(filepath.length == 0 ? View.VISIBLE : View.GONE);

        final Global global = (Global) getApplicationContext();
        GridView grid = (GridView) findViewById(R.id.gridImages);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return filepath.length;
            }

            @Override
            public Object getItem(int position) {
                return filepath[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // view is either a recycled thumbnail or null, and only a new one needs its scale
                // type and size set.
                ImageView thumb = (ImageView) view;
                if (thumb == null) {
                    thumb = new ImageView(AllIMGGridActivity.this);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each cell is a third of the screen width tall; for example, a screen 1080 px
                    // wide gives cells 360 px tall.
                    thumb.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                            getResources().getDisplayMetrics().widthPixels / 3));
                }
                global.getImageLoader().displayImage("file://" + filepath[position], thumb, global.getDisplayImageOptions());
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole arrays are sent along with the tapped index, so DisplayImage receives
                // the full sorted list and not just one file.
                Intent i = new Intent(AllIMGGridActivity.this, DisplayImage.class);
                i.putExtra("position", position);
                i.putExtra("filepath", filepath);
                i.putExtra("filename", filename);
                startActivity(i);
            }
        });
    }
}
