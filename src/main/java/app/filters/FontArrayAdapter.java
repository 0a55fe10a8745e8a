/*
 * Lists fonts from the font_text asset folder for a text-sticker picker. The constructor loads one
 * Typeface per name through FontLoader, and getView applies each to a row's item_text view. Rows
 * are always inflated from nitem_row_text_sticker; the resource passed to the constructor is only
 * stored in layoutResId.
 */
package app.filters;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import u2.FontLoader;
import sweet.snap.art.filters.snapchat.R;

public class FontArrayAdapter extends ArrayAdapter<ClipData.Item> {
    public Context context;
    public ArrayList<Typeface> typefaces = new ArrayList<>();
    public int layoutResId;

    public FontArrayAdapter(Context context, int resource, String[] fontNames) {
        super(context, resource);
        layoutResId = resource;
        this.context = context;

        // Names whose font fails to load are dropped, so positions follow the loaded fonts and not
        // the fontNames indices.
        int length = fontNames.length;
        for (int index = 0; index < length; index++) {
            Typeface tf = FontLoader.load(context, "font_text/" + fontNames[index]);
            if (tf != null) {
                typefaces.add(tf);
            }
        }
    }

    /**
     * Counts typefaces, so the list length equals the number of fonts that loaded.
     */
    @Override
    public int getCount() {
        return typefaces.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only has its typeface replaced.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.nitem_row_text_sticker, parent, false);
        }

        ((TextView) view.findViewById(R.id.item_text)).setTypeface(typefaces.get(position));

        return view;
    }


}
