/*
 * An ImageView that always reports a square size to its parent. Both constructors only pass
 * through, so measurement is the one thing that differs from ImageView.
 */
package filters.snapchat.leading.provider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomGalleryImageView extends ImageView{
    public CustomGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Keeps the view square: the height follows the measured width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The width is read after super.onMeasure so it reflects the width spec, and the height
        // that super computed is thrown away.
        setMeasuredDimension(width, width);
    }

    public CustomGalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
