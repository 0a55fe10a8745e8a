/*
 * Hands off entirely to FilterFragment.initPaints; calling run again simply calls it again.
 */
package init;

import app.filters.FilterFragment;

/**
 * One-time set-up that the editor runs before it builds its views: the filter panel's shared paints.
 */
public class Initializer {
    public static void run() {
        FilterFragment.initPaints();
    }
}
