/*
 * Carries the filter panel's selection between screens through Parcel. set and the copy
 * constructor copy all five fields. reset and isParameterReallyChanged look only at the overlay
 * and texture indices, so reset leaves brightness, contrast and saturation as they were.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter selection of the filter panel: the chosen overlay and texture, 0 meaning none; and
 * the adjust tool's (editor.FullFragment) brightness, contrast and saturation, from -50 to 50, 0
 * leaving the photo as it is.
 */
public class Parameter implements Parcelable
{
    public int selectedOverlayIndex;
    public int selectedTextureIndex;
    public int brightness;
    public int contrast;
    public int saturation;

    public Parameter()
    {
    }

    public Parameter(Parameter parameter)
    {
        set(parameter);
    }

    public void set(Parameter parameter)
    {
        selectedOverlayIndex = parameter.selectedOverlayIndex;
        selectedTextureIndex = parameter.selectedTextureIndex;
        brightness = parameter.brightness;
        contrast = parameter.contrast;
        saturation = parameter.saturation;
    }

    public void reset()
    {
        selectedOverlayIndex = 0;
        selectedTextureIndex = 0;
    }

    public boolean isParameterReallyChanged(Parameter parameter)
    {
        // Differences in brightness, contrast or saturation do not count here.
        return selectedOverlayIndex != parameter.selectedOverlayIndex
                || selectedTextureIndex != parameter.selectedTextureIndex;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel values are read back by position, so this order must match createFromParcel
        // exactly; a new field has to go at the same place in both.
        dest.writeInt(selectedOverlayIndex);
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(brightness);
        dest.writeInt(contrast);
        dest.writeInt(saturation);
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>()
    {
        @Override
        public Parameter createFromParcel(Parcel in)
        {
            Parameter parameter = new Parameter();
            parameter.selectedOverlayIndex = in.readInt();
            parameter.selectedTextureIndex = in.readInt();
            parameter.brightness = in.readInt();
            parameter.contrast = in.readInt();
            parameter.saturation = in.readInt();
            return parameter;
        }

        @Override
        public Parameter[] newArray(int size)
        {
            return new Parameter[size];
        }
    };
}
