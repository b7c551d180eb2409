// Stand-in for the audience network's native ad: loadAd reports a loaded ad at once, with plain
// text and a cover size so that the app's ad unit is filled; it fetches and shows no images.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final String placementId;
    private AdListener adListener;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the flag and calls onAdLoaded before returning, where the real ad answers later
     * after a network load; a listener set afterwards hears nothing.
     */
    public void loadAd(MediaCacheFlag flag) {
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return "Sponsored app";
    }

    public String getAdBody() {
        return "Ad " + placementId;
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image(64, 64);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /**
     * Only stores the view; clicks on it do nothing.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public void setOnTouchListener(View.OnTouchListener listener) {
        if (registeredView != null) {
            registeredView.setOnTouchListener(listener);
        }
    }
}
