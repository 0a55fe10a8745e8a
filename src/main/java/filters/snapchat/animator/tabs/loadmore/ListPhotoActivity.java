package filters.snapchat.animator.tabs.loadmore;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The photo-list screen: only named as an intent target of the home screen.
 */
public class ListPhotoActivity extends AppCompatActivity {
}
