/*
 * Pages through fragments in the order they were added, each shown with the title given alongside
 * it.
 */
package selletor.ordertaker.print.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> sFragments = new ArrayList<>();

    private final List<String> sTitles = new ArrayList<>();


    public TitledPagerAdapter(FragmentManager fragmentManager) {

        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return sFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return sFragments.get(position);
    }

    /**
     * Fragments and titles live in two lists that are appended together only here, so the title at
     * position n always belongs to the fragment at position n.
     */
    public void addFragment(Fragment fragment, String title) {
        sFragments.add(fragment);

        sTitles.add(title);
    }
}
