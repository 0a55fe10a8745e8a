package filters.snapchat.animator.reflect;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The saved-images gallery screen: only named as an intent target of the home screen.
 */
public class GalleryActivity extends AppCompatActivity {
}
