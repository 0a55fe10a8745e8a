package filters.snapchat.animator.animation.source;

import androidx.fragment.app.FragmentActivity;

/**
 * The cut-out screen, named as an intent target by the editor and the home screen. Its screen is
 * not part of this code base.
 */
public class CutActivity extends FragmentActivity {
}
