package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pager adapter over fragment classes with their titles. Only the first stepCount pages are
 * shown; the pages past it cannot be reached until the step count is raised.
 */
public class FragmentClassPagerAdapter extends TitledFragmentPagerAdapter {

    private int stepCount = 1;

    public FragmentClassPagerAdapter(@NonNull FragmentManager fm,
                                     @NonNull List<Class<? extends Fragment>> fragmentClasses,
                                     @NonNull List<String> pageTitles) {
        super(fm, fragmentClasses, pageTitles);
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stepCount;
    }
}
