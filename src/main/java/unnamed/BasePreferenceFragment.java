package unnamed;

import com.takisoft.preferencex.PreferenceFragmentCompat;

/**
 * Base of the settings screens hosted by {@link FragmentContainerActivity}. Screens build their
 * preferences in preferencex's onCreatePreferencesFix.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {
}
