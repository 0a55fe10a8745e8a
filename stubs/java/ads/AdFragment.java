// Stand-in for the project's ad fragment (a native-ad slot filled by the ad SDK): it inflates its
// layout and shows no ad.
package ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class AdFragment extends Fragment {

    public boolean matchParent;

    /**
     * Only layout is kept; configPath, adsLayout and preload are ignored, so no ad setup reaches
     * the fragment.
     */
    public static AdFragment newInstance(int layout, String configPath, int adsLayout, boolean preload) {
        AdFragment fragment = new AdFragment();
        // Kept in the arguments so that a fragment the system re-creates (e.g. on rotation) has it.
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        fragment.setArguments(args);
        return fragment;
    }

    public static void attach(AdFragment fragment, boolean show, int enterAnim, int containerId, int exitAnim,
                              FragmentActivity activity) {
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt("layout"), container, false);
    }
}
