/*
 * Base for the app's activities: each subclass reports through getToolbarType whether its action
 * bar is shown with an up arrow or hidden.
 */
package filters.snapchat.leading.provider;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's screens: each one says which toolbar it shows.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * NAVI shows the action bar with an up arrow that goes back; NONE hides the action bar.
     */
    public enum ToolbarType {
        NAVI, NONE
    }

    public abstract ToolbarType getToolbarType();
}
