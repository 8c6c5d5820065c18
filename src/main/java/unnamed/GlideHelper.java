/*
 * Single entry point for getting a Glide request manager tied to a fragment's lifecycle.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideHelper {
   @NonNull
   public static RequestManager getRequestManager(@NonNull final Fragment fragment) {
      return Glide.with(fragment);
   }
}
