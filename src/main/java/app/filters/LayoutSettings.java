package app.filters;

/**
 * All three getters return constants, and the settings object read from AppState does not change
 * them.
 */
public class LayoutSettings {

    public LayoutSettings() {

    }

    public static int getGridSize() {
        LayoutSettings settings = AppState.settings;
        return 1;
    }

    public static int getMaxColumns() {
        LayoutSettings settings = AppState.settings;
        return 20;
    }

    public static int getPreviewMode() {
        LayoutSettings settings = AppState.settings;
        return 4;
    }
}
