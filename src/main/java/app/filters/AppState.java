package app.filters;

/**
 * App-wide state shared between screens.
 */
public class AppState {
    public static LayoutSettings settings;
    public static ConfigHolder config;
    public static LayoutSettings layoutSettings;
}
