/*
 * Serves a caller-supplied list of fragments to a view pager: the page count is the list size and
 * each position returns the fragment stored at that index.
 */
package app.theme.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ThemeFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public ThemeFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
