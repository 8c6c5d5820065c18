/*
 * Feeds a ViewPager one fragment per class in the list, each created by class name through the
 * FragmentManager's FragmentFactory and titled from the parallel titles list. The page count stays
 * 0 until init() is called, which publishes the count and notifies the pager. findFragment looks
 * up a page that has already been created, using the tag FragmentPagerAdapter gives it.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment class, each with its title. The pages appear once init() has run.
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private final FragmentManager fragmentManager;
    @NonNull
    private final List<Class<? extends Fragment>> fragmentClasses;
    @NonNull
    private final List<String> titles;
    private int pageCount = 0;

    public TitledFragmentPagerAdapter(@NonNull FragmentManager fm,
                                      @NonNull List<Class<? extends Fragment>> fragmentClasses,
                                      @NonNull List<String> titles) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
        // Both lists are copied, so later changes to the caller's lists do not alter the pages.
        this.fragmentClasses = new ArrayList<>(fragmentClasses);
        this.titles = new ArrayList<>(titles);
    }

    public final void init() {
        // Until this runs, getCount returns 0 and the pager shows nothing. titles needs at least
        // as many entries as fragmentClasses, or getPageTitle throws for the last pages.
        pageCount = fragmentClasses.size();
        notifyDataSetChanged();
    }

    /**
     * The fragment the pager holds at position, found under the tag FragmentPagerAdapter gives
     * it; null while that page has not been created.
     */
    @Nullable
    public static Fragment findFragment(@NonNull ViewPager pager, int position, @NonNull FragmentManager fragmentManager) {
        PagerAdapter adapter = pager.getAdapter();
        if (!(adapter instanceof FragmentPagerAdapter)) {
            return null;
        }
        // With the default getItemId, which returns the position, page 2 of a pager with id 7 is
        // found under android:switcher:7:2.
        long itemId = ((FragmentPagerAdapter) adapter).getItemId(position);
        return fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + itemId);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Class<? extends Fragment> fragmentClass = fragmentClasses.get(position);
        // Builds a new instance on every call; FragmentPagerAdapter only calls getItem when no
        // fragment is already stored under the page's tag.
        return fragmentManager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
