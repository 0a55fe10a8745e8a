/*
 * Static fields shared by all screens. They live as long as the process and reset when it
 * restarts, so readers must handle unset values.
 */
package app.filters;

/**
 * App-wide state shared between screens.
 */
public class AppState {
    public static LayoutSettings settings;
    /**
     * The content server's downloadinfo.json, once loaded.
     */
    public static ConfigHolder config;
    /**
     * -1 not checked yet, 0 nothing to show, 1 optional update, 2 required update.
     */
    public static int updateState = -1;
    /**
     * A separate field from settings; assigning one leaves the other unchanged.
     */
    public static LayoutSettings layoutSettings;
    /** Hair colours offered by the editor's colour list. */
    public static int[] hairColors = {0xFF2B1B10, 0xFF5A3825, 0xFF8D5524, 0xFFB55239, 0xFFD6B370, 0xFFE8E0C8,
            0xFF9E2B2B, 0xFF6A1B9A, 0xFF1565C0, 0xFF2E7D32};
}
