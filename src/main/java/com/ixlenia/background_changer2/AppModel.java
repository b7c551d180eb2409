/*
 * An immutable entry of the app list, built by WSGetApps from one JSON object. isPrimary decides
 * whether the entry goes to the start grid or to the exit dialog.
 */
package com.ixlenia.background_changer2;

/**
 * One entry of the app list: its name, icon URL, store URL and whether it belongs to the start
 * grid (primary) or to the exit dialog.
 */
public class AppModel {
    private final String appName;
    private final String appImage;
    private final String appUrl;
    /**
     * Comes from is_primary and is false when that key is missing.
     */
    private final boolean primary;

    public AppModel(String appName, String appImage, String appUrl, boolean primary) {
        this.appName = appName;
        this.appImage = appImage;
        this.appUrl = appUrl;
        this.primary = primary;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public boolean isPrimary() {
        return primary;
    }
}
