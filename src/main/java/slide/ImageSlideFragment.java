/*
 * Shows a single drawable resource filling the page and passes taps to a listener; its only state
 * is the listener and the resource id.
 */
package slide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * A pager page showing one image; a tap reports the current slide to the listener.
 */
public class ImageSlideFragment extends Fragment {

    public interface SlideActionListener {
        void reportCurrentSlide();
    }

    public SlideActionListener listener;
    /**
     * Must be set before onCreateView runs; a later change is not applied to a view that is
     * already built.
     */
    public int imageResource;

    public void setListener(SlideActionListener listener) {
        this.listener = listener;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        // CENTER_CROP fills the page and crops whatever overflows instead of leaving margins.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(imageResource);
        imageView.setOnClickListener(v -> {
            // A page without a listener ignores taps.
            if (listener != null) {
                listener.reportCurrentSlide();
            }
        });
        return imageView;
    }
}
