/*
 * Holds state that the screens share for the life of the process: one initialized image loader
 * with its options, an analytics tracker created on first use, and two hand-off slots. Start_Up
 * stores the picked photo with setBitmap before it opens the eraser. The eraser's Done stores the
 * path of the saved cut-out, which SelectedImgActivity then reads. These fields live only in
 * memory and are empty again in a new process.
 */
package com.ixlenia.background_changer2;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: one image loader with its display options, the analytics tracker, the photo
 * picked for erasing and the path of the saved cut-out.
 */
public class Global extends Application {

    private Tracker mTracker;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayImageOptions;
    private Bitmap bitmap;
    private String file_path;

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        // The loader is a singleton and must be initialized before any screen calls displayImage,
        // which is why it is set up in the application's onCreate.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    /**
     * Synchronized so that two callers arriving at once still end up sharing one tracker.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getfile_path() {
        return file_path;
    }

    public void setfile_path(String file_path) {
        this.file_path = file_path;
    }
}
