/*
 * Supplies fixed layout values: grid size 1, page size 20 and preview mode 4.
 */
package app.filters;

/**
 * All three getters return constants.
 */
public class LayoutSettings {

    public LayoutSettings() {

    }

    public static int getGridSize() {
        return 1;
    }

    public static int getPageSize() {
        return 20;
    }

    public static int getPreviewMode() {
        return 4;
    }
}
