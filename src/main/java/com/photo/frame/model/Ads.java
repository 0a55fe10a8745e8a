/*
 * A plain record filled by Gson from one JSON object of the ads file, each field taking the key of
 * the same name; a key that is absent leaves its field null.
 */
package com.photo.frame.model;

/**
 * One entry of the content server's ads.json: the app that the ads card advertises.
 */
public class Ads {
    public String packageName;
    public String appName;
    public String description;
    public String iconLink;
    public String coverLink;
    public String actionText;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getCoverLink() {
        return coverLink;
    }

    public String getActionText() {
        return actionText;
    }
}
