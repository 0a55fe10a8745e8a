/*
 * Frame tool built on BitmapToolFragment: it lists frames from the assets, shows their thumbnails
 * in a row, and draws the chosen frame over the source photo when rendering. Choosing a frame
 * clears the cached full-size frame and calls refreshPreview, so the next render decodes it again.
 * Results and closing go to the result listener, which must be set before either happens.
 */
package frameimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import effect.BitmapToolFragment;
import sweet.snap.art.filters.snapchat.R;

/**
 * The frame tool (tag "frameImageFragment"): the photo inside a frame chosen from the list of
 * frames in assets/frames (the first file of each folder there).
 */
public class FrameImageFragment extends BitmapToolFragment {
    public static final String FRAME_FOLDER = "frames";

    public OnResultListener resultListener;
    // Asset paths of the frames, "frames/<folder>/<file>".
    public final List<String> framePaths = new ArrayList<>();
    /**
     * Index into framePaths; refreshFrames clamps it to the list.
     */
    public int selectedFrame;
    /**
     * Full-size decode of the selected frame, null until a render needs it.
     */
    public Bitmap frameBitmap;
    public LinearLayout frameList;

    public interface OnResultListener {
        void onBitmapReady(Bitmap bitmap);

        void onClosed(boolean onBackPressed);
    }

    public void setSourceBitmap(Bitmap bitmap) {
        setSource(bitmap);
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_frame_image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        frameList = view.findViewById(R.id.frame_list);
        refreshFrames();
        return view;
    }

    /** Lists the frames again, as after a download, and shows their thumbnails. */
    public void refreshFrames() {
        framePaths.clear();
        try {
            // Some asset managers (Robolectric's) list the files under the folder, "<folder>/<file>",
            // rather than its folders: the folder is the part before the first slash.
            Set<String> folders = new LinkedHashSet<>();
            for (String entry : getContext().getAssets().list(FRAME_FOLDER)) {
                // The LinkedHashSet drops repeats and keeps listing order: "a/1.png", "a/2.png"
                // and "b/x.png" give a, then b.
                folders.add(entry.split("/")[0]);
            }
            for (String folder : folders) {
                String[] files = getContext().getAssets().list(FRAME_FOLDER + "/" + folder);
                // Empty or unlistable folders add nothing.
                if (files != null && files.length > 0) {
                    framePaths.add(FRAME_FOLDER + "/" + folder + "/" + files[0]);
                }
            }
        } catch (IOException e) {
            // On failure, the frames found so far are kept.
            e.printStackTrace();
        }
        frameList.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.frame_thumb_size);
        for (int i = 0; i < framePaths.size(); i++) {
            final int index = i;
            ImageView thumb = new ImageView(getContext());
            // Thumbnails decode at a quarter of each side.
            thumb.setImageBitmap(decodeFrame(framePaths.get(i), 4));
            thumb.setOnClickListener(v -> selectFrame(index));
            frameList.addView(thumb, new LinearLayout.LayoutParams(size, size));
        }
        // Keeps the old choice in range: 7 with three frames becomes 2, and with no frames it
        // becomes 0.
        selectFrame(Math.max(0, Math.min(selectedFrame, framePaths.size() - 1)));
    }

    /** Selects the frame with this folder or file name, if it is listed. */
    public void selectFrame(String name) {
        for (int i = 0; i < framePaths.size(); i++) {
            String path = framePaths.get(i);
            // "frames/gold/gold_01.png" matches both "gold" and "gold_01.png"; with no match, the
            // selection is left unchanged.
            if (path.contains("/" + name + "/") || path.endsWith("/" + name)) {
                selectFrame(i);
                return;
            }
        }
    }

    public void selectFrame(int index) {
        selectedFrame = index;
        frameBitmap = null;
        refreshPreview();
    }

    private Bitmap decodeFrame(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try (InputStream in = getContext().getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Bitmap render(Bitmap bitmap, int progress) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] out = pixels(bitmap);
        // The bounds check covers an empty list, where selectedFrame is 0.
        if (frameBitmap == null && selectedFrame < framePaths.size()) {
            frameBitmap = decodeFrame(framePaths.get(selectedFrame), 1);
        }
        if (frameBitmap != null) {
            // The frame's pixels go to drawScaled with the box 0, 0, w, h, the photo's full size.
            drawScaled(out, w, h, pixels(frameBitmap), frameBitmap.getWidth(), frameBitmap.getHeight(), 0, 0, w, h, 255);
        }
        // Without a frame, out is converted back with nothing drawn on it.
        return toBitmap(out, w, h);
    }

    @Override
    protected void deliver(Bitmap result) {
        // Forwards the finished bitmap to the listener.
        resultListener.onBitmapReady(result);
    }

    @Override
    protected void close(boolean onBackPressed) {
        resultListener.onClosed(onBackPressed);
    }
}
