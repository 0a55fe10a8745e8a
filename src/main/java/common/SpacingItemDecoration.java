/*
 * Adds a fixed gap to item offsets in a RecyclerView, on the left for horizontal linear or grid
 * layouts and on the top otherwise.
 */
package common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a gap of spacing pixels before every item after the first spanCount ones, along the
 * list's orientation.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int spanCount;

    public SpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first spanCount positions, the first row of a grid, get no gap, and so does
        // NO_POSITION (-1). With spacing 8 and spanCount 3, positions 0 to 2 get 0 and later
        // positions get 8.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so horizontal grids also get the gap on
        // the left; any other layout manager gets it on top.
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = spacing;
        } else {
            outRect.top = spacing;
        }
    }
}
