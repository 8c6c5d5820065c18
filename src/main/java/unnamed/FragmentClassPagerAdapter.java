package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over fragment classes with their titles. Only the first stepCount pages are
 * shown; the pages past it cannot be reached until the step count is raised.
 */
public class FragmentClassPagerAdapter extends FragmentPagerAdapter {

    @NonNull
    private final FragmentManager fragmentManager;
    @NonNull
    private final List<Class<? extends Fragment>> fragmentClasses;
    @NonNull
    private final List<String> pageTitles;
    private int stepCount = 1;

    public FragmentClassPagerAdapter(@NonNull FragmentManager fm,
                                     @NonNull List<Class<? extends Fragment>> fragmentClasses,
                                     @NonNull List<String> pageTitles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
        this.fragmentClasses = fragmentClasses;
        this.pageTitles = pageTitles;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Class<? extends Fragment> fragmentClass = fragmentClasses.get(position);
        return fragmentManager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
    }

    @Override
    public int getCount() {
        return stepCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }
}
