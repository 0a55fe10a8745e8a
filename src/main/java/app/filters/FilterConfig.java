/*
 * Holds static settings shared by the filter adapters: overlay and texture drawable lists indexed
 * by list position, a blend code for each texture, and a memory estimate that decides how large
 * resources are decoded. FilterAdapter reads textureDrawables and textureBlendTypes at the same
 * index, so the two arrays must keep the same length and order; both currently have 24 entries.
 * Three single-method callback interfaces are also declared here.
 */
package app.filters;

import android.content.Context;
import android.os.Debug;

import sweet.snap.art.filters.snapchat.R;

public class FilterConfig {

    public static boolean disabled = false;

    public static void prepare(Context context) {

    }

    public static boolean isDisabled(Context context){
        return !disabled;
    }


    /**
     * LoadCallback, DismissCallback and ReadyCallback each declare one no-argument method; none of
     * them is called in this class.
     */
    public interface LoadCallback {
        void onLoad();
    }


    public interface DismissCallback {
        void onDismiss();
    }


    public interface ReadyCallback {
        void onReady();
    }

    // Bytes still available to the app: heap limit minus used heap and allocated native heap
    public static double availableMemory() {
        // Example: maxMemory 256 MiB, totalMemory 120 MiB with 20 MiB free, and 30 MiB of native
        // heap gives 256 − 100 − 30 = 126 MiB.
        return Double.valueOf( Runtime.getRuntime().maxMemory())
                - (Double.valueOf( Runtime.getRuntime().totalMemory())
                - Double.valueOf( Runtime.getRuntime().freeMemory()))
                - Double.valueOf(Debug.getNativeHeapAllocatedSize());
    }

    /**
     * Codes used in textureBlendTypes: multiplyType selects MULTIPLY and overlayType selects OVERLAY.
     * Any other code, such as -1 or 3, keeps SCREEN.
     */
    public static int overlayType = 2;

    /**
     * textureBlendTypes holds 1 at positions 20 and 21 only.
     */
    public static int multiplyType = 1;

    /**
     * Examples: position 0 holds -1 and keeps SCREEN, position 1 holds 2 and uses OVERLAY, and
     * positions 20 and 21 hold 1 and use MULTIPLY.
     */
    public static int textureBlendTypes[] = {-1, 2, 3, 2, 2, 3, 3, 2, 2, 2, 2, 2, 3, 3, 3, 2,
            3, 3, 3, 2, 1, 1,3,2};

    /**
     * Has 28 entries, which loadOverlay reads at the adapter position. Entry 0 is the same
     * transparency drawable that starts textureDrawables.
     */
    public static int overlayDrawables[] = new int[]{
            R.drawable.ntransparency500,
            R.drawable.noverlay_01,
            R.drawable.noverlay_02,
            R.drawable.noverlay_03,
            R.drawable.noverlay_04,
            R.drawable.noverlay_05,
            R.drawable.noverlay_06,
            R.drawable.noverlay_07,
            R.drawable.noverlay_08,
            R.drawable.noverlay_09,
            R.drawable.noverlay_10,
            R.drawable.noverlay_11,
            R.drawable.noverlay_12,
            R.drawable.noverlay_13,
            R.drawable.noverlay_14,
            R.drawable.noverlay_15,
            R.drawable.noverlay_16,
            R.drawable.noverlay_17,
            R.drawable.noverlay_18,
            R.drawable.noverlay_19,
            R.drawable.noverlay_20,
            R.drawable.noverlay_21,
            R.drawable.noverlay_22,
            R.drawable.noverlay_23,
            R.drawable.noverlay_24,
            R.drawable.noverlay_26,
            R.drawable.noverlay_27,
            R.drawable.noverlay_28
    };

    /**
     * Order is by position, not by file number. Reordering changes which textureBlendTypes code applies
     * to each texture.
     */
    public static int textureDrawables[] = new int[]{
            R.drawable.ntransparency500,
            R.drawable.ntexture_01,
            R.drawable.ntexture_03,
            R.drawable.ntexture_04,
            R.drawable.ntexture_22,
            R.drawable.ntexture_05,
            R.drawable.ntexture_06,
            R.drawable.ntexture_07,
            R.drawable.ntexture_08,
            R.drawable.ntexture_09,
            R.drawable.ntexture_10,
            R.drawable.ntexture_26,
            R.drawable.ntexture_11,
            R.drawable.ntexture_12,
            R.drawable.ntexture_13,
            R.drawable.ntexture_23,
            R.drawable.ntexture_14,
            R.drawable.ntexture_15,
            R.drawable.ntexture_16,
            R.drawable.ntexture_18,
            R.drawable.ntexture_19,
            R.drawable.ntexture_21,
            R.drawable.ntexture_02,
            R.drawable.ntexture_24
    };
}
