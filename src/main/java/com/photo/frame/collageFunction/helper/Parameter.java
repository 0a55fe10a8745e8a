package com.photo.frame.collageFunction.helper;

/**
 * The editor's image parameters. Only the adjustment members the adjust tool (editor.FullFragment)
 * uses are here; the filter panel's members are added by its part of the work.
 */
public class Parameter {
    // Adjustments from -50 to 50; 0 leaves the photo as it is.
    public int brightness;
    public int contrast;
    public int saturation;
}
