/*
 * Supplies a ViewPager with fragment pages taken from a list that is set after construction. Until
 * setFragments is called, getCount reports zero pages.
 */
package app.sticker.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class StickerPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;

    public StickerPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        if (fragments == null) {
            return 0;
        } else {
            return fragments.size();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Only stores the list; the pager sees the change after the adapter is notified of it.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
}
