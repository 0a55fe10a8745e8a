/*
 * Checks the item offsets a GridSpacingDecoration gives in a three-column grid of six 90 px items,
 * laid out in a 300x600 RecyclerView, with and without outer edges. grid() builds and lays out the
 * list so that real children exist, and offsets() asks the decoration about one of them.
 */
package app.filters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    /**
     * Measuring and laying out before returning makes the children exist; two rows of 90 px fit in
     * 600, so all six positions are attached.
     */
    private static RecyclerView grid(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(90, 90));
                return new RecyclerView.ViewHolder(view) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 6;
            }
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 600);
        return recyclerView;
    }

    private static Rect offsets(GridSpacingDecoration decoration, RecyclerView parent, int position) {
        Rect rect = new Rect();
        // With nothing scrolled and every row attached, child index equals adapter position; the
        // state argument is passed as null.
        decoration.getItemOffsets(rect, parent.getChildAt(position), parent, null);
        return rect;
    }

    @Test
    public void withEdgesEveryGapAndEdgeIsTheSpacing() {
        RecyclerView parent = grid(RuntimeEnvironment.getApplication());
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, true);
        // With spacing 30 and edges, column c gets left 30 - 10c and right 10(c + 1), so column 0
        // gets 30 and 10 and column 1 gets 20 and 20. Only the first row gets top 30 (position 5
        // gets 0), and every item gets bottom 30.
        assertEquals(new Rect(30, 30, 10, 30), offsets(decoration, parent, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(decoration, parent, 1));
        assertEquals(new Rect(10, 0, 30, 30), offsets(decoration, parent, 5));
    }

    @Test
    public void withoutEdgesOnlyInnerGapsAreSpaced() {
        RecyclerView parent = grid(RuntimeEnvironment.getApplication());
        GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, false);
        // Without edges, column 0 gets left 0 and right 20, and column 1 gets 10 and 10, so
        // adjacent items still total 30 between them. Only rows after the first get top 30, and no
        // bottom is added.
        assertEquals(new Rect(0, 0, 20, 0), offsets(decoration, parent, 0));
        assertEquals(new Rect(10, 30, 10, 0), offsets(decoration, parent, 4));
    }
}
