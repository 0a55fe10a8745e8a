/*
 * Supplies a grid of circular colour swatches. The constructor fills colors once: a leading entry,
 * then a sweep around the colour wheel, then a grey ramp. getView draws each position as a
 * RoundedImageView whose background is that colour, except position 0, which shows a "none" icon.
 * getItem returns the int colour, and each view's id is set to its position so that a click
 * handler can read it.
 */
package app.filters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import sweet.snap.art.filters.snapchat.R;

public class ColorPickerAdapter
        extends BaseAdapter
{

    public List<Integer> colors = new ArrayList<>();
    public int columnWidth;
    public Context context;

    public ColorPickerAdapter(Context context, int color) {
        this.context = context;
        // Index 0 holds the caller's colour. getItem(0) returns it, but getView draws the none
        // icon at that position instead of this colour.
        colors.add(color);

        // Width and height of every swatch, read once from resources in pixels.
        columnWidth = (int) context.getResources().getDimension(R.dimen.colorGridColumnWidth);

        // Each rising ramp has 16 steps (0 to 240) and each falling ramp has 16 steps (255 to 15).
        // The six ramps add 96 colours: red to yellow, yellow to green, green to cyan, cyan to
        // blue, blue to magenta, and magenta back to red.
        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(255, i, 0));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(i, 255, 0));
        }

        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(0, 255, i));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(0, i, 255));
        }

        for (int i = 0; i <= 255; i += 16) {
            colors.add(Color.rgb(i, 0, 255));
        }

        for (int i = 255; i >= 0; i -= 16) {
            colors.add(Color.rgb(255, 0, i));
        }

        // Greys run from white down in steps of 11 (255, 244, ... 2), which gives 24 shades and
        // 121 entries in total.
        for (int i = 255; i >= 0; i -= 11) {
            colors.add(Color.rgb(i, i, i));
        }

    }

    @Override
    public Integer getItem(int i) {
        return colors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so swatches are told apart by position or by the view id set in
        // getView.
        return 0;
    }

    @Override
    public int getCount() {
        return colors.size();
    }


    @Override
    public View getView(int index, View view, ViewGroup parent) {
        RoundedImageView imageView;

        // Size and round shape are set only when a new view is created; recycled views already
        // carry them and need only new colours.
        if (view == null) {
            imageView = new RoundedImageView(context);

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth, columnWidth);

            imageView.setLayoutParams(params);
            imageView.setCornerRadius(60f);
            // mutateBackground makes the background, which carries the swatch colour, follow the
            // rounded shape as well.
            imageView.mutateBackground(true);
            imageView.setOval(true);
        } else {
            imageView = (RoundedImageView) view;
        }

        if (index == 0) {

            imageView.setImageResource(R.drawable.ncolor_none);
            imageView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        } else {
            imageView.setImageResource(R.color.transparent);
            imageView.setBackgroundColor(colors.get(index));

        }


        // The view id equals the position, so a click on the view identifies its swatch index.
        imageView.setId(index);


        return imageView;
    }

}
