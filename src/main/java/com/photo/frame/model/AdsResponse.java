/*
 * The file's top-level object; arrayAds is null if the key is absent.
 */
package com.photo.frame.model;

import java.util.ArrayList;

/**
 * ads.json: {"arrayAds": [ ... ]}.
 */
public class AdsResponse {
    public ArrayList<Ads> arrayAds;

    public ArrayList<Ads> getArrayAds() {
        return arrayAds;
    }
}
