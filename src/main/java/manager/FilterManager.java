/*
 * Builds the four beauty filters. Their names come from string resources, so they follow the
 * device language. Each filter holds one EffectItem per level given, in order.
 */
package manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import effect.EffectItem;
import filter.FilterItem;
import sweet.snap.art.filters.snapchat.R;

/**
 * The beauty filters, a new list on each call.
 */
public class FilterManager
{
    public static List<FilterItem> loadFilters(Context context)
    {
        List<FilterItem> filters = new ArrayList<>();
        filters.add(filter(context.getString(R.string.beauty_bright), 40));
        filters.add(filter(context.getString(R.string.beauty_glow), 40, 40));
        filters.add(filter(context.getString(R.string.beauty_soft), -30));
        // Glow and dark pass two levels each, so they carry two effects and bright and soft carry
        // one.
        filters.add(filter(context.getString(R.string.beauty_dark), -30, -30));
        return filters;
    }

    /**
     * Takes varargs, so the number of levels passed sets the number of effects.
     */
    private static FilterItem filter(String name, int... levels)
    {
        FilterItem filter = new FilterItem();
        filter.setName(name);
        for (int level : levels)
        {
            filter.addEffect(new EffectItem(level));
        }
        return filter;
    }
}
