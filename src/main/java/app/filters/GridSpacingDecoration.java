package app.filters;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration
    extends RecyclerView.ItemDecoration {
    // Number of columns in the grid
    public int spanCount;
    public int spacing;
    public boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Java's % keeps the sign, so a negative position gives a negative column.
        int column = position % spanCount; // item column

        // With spanCount 3 and spacing 30, the columns get left/right 30/10, 20/20 and 10/30, so
        // every gap and both edges are 30.
        if (includeEdge) {
            // Set left and right offsets based on column position
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Set top offset for first row
            if (position < spanCount) {
                outRect.top = spacing;
            }
            // Set bottom offset for all items
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, the columns get 0/20, 10/10 and 20/0, so the inner
            // gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Set top offset for non-first rows
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
