/*
 * Decides whether a fragment's context, view and host can still be used, and filters fragment
 * references through that test.
 */
package unnamed;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

public final class FragmentHelper {
   @Contract("null -> false")
   public static final boolean isUsable(@Nullable Fragment fragment) {
      // A fragment that is null, detached, without a view, state-saved or being removed fails; the
      // host activity check runs only when all earlier tests pass.
      return fragment != null && fragment.getContext() != null && fragment.getView() != null && !fragment.isStateSaved() && !fragment.isRemoving() && fragment.isAdded() && ActivityChecks.isUsable(fragment.getActivity());
   }

   @Contract("null -> null")
   @Nullable
   public static final <F extends Fragment> F nullIfNotUsable(@Nullable F fragment) {
      return !isUsable(fragment) ? null : fragment;
   }
}
