// Stand-in for the audience network's settings: there are no real ads, so test devices change nothing.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
    }

    public static boolean isVideoAutoplay() {
        return false;
    }
}
