package filters.snapchat.gallery.trailing.requests;

import androidx.fragment.app.FragmentActivity;

/**
 * The material shop screen, named as an intent target by the editor. Its screen is not part of
 * this code base.
 */
public class ShopActivity extends FragmentActivity {
}
