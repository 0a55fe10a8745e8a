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
    public static LayoutSettings layoutSettings;
}
