// Stand-in for the mobile ads service's listener: no ads are served here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
