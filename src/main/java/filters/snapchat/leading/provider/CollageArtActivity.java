/*
 * Collage activity started by intent, with a constant that marks the home screen as the caller.
 */
package filters.snapchat.leading.provider;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The collage screen, named as an intent target; "wherefrom" tells which screen started it.
 */
public class CollageArtActivity extends AppCompatActivity {
    public static final int WHERE_FROM_MAIN = 1;
}
