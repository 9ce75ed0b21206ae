/*
 * Holds the slider's pages in a list. addFragment appends to it, getItem answers the pager by
 * position, and getCount gives the list's size.
 */
package ir.allario.keyboard.latin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** The slider's pages, in the order they are added. */
class TestFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    TestFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A page added after the pager has the adapter shows up only after notifyDataSetChanged.
     */
    void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to size-1 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
