package app.filters;

/**
 * App-wide state shared between screens.
 */
public class AppState {
    public static LayoutSettings settings;
    /** Hair colours offered by the editor's colour list. */
    public static int[] hairColors = {0xFF2B1B10, 0xFF5A3825, 0xFF8D5524, 0xFFB55239, 0xFFD6B370, 0xFFE8E0C8,
            0xFF9E2B2B, 0xFF6A1B9A, 0xFF1565C0, 0xFF2E7D32};
    public static ConfigHolder config;
    public static LayoutSettings layoutSettings;
}
