// Stand-in for the audience network's media view: a plain View that plays nothing.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
    }

    /**
     * Empty; the real view shows the ad's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
