package selletor.ordertaker.print.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.h_2;
import androidx.fragment.app.l;

import java.util.ArrayList;
import java.util.List;

public class TitledPagerAdapter extends l {

    private final List<Fragment> sFragments = new ArrayList<>();

    private final List<String> sTitles = new ArrayList<>();


    public TitledPagerAdapter(h_2 fragmentManager) {

        super(fragmentManager);
    }

    @Override
    public int e() {
        return sFragments.size();
    }

    @Override
    public CharSequence g(int position) {
        return sTitles.get(position);
    }

    @Override
    public Fragment v(int position) {
        return sFragments.get(position);
    }

    /**
     * Both lists grow together, which keeps each fragment and its title at the same index. Nothing
     * here removes entries.
     */
    public void addFragment(Fragment fragment, String title) {
        sFragments.add(fragment);

        sTitles.add(title);
    }
}
