package unnamed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideHelper {
   @NonNull
   public static ImageRequestManager getRequestManager(@NonNull final Fragment $this$getRequestManager) {
      // Throws ClassCastException unless Glide.with yields an ImageRequestManager.
      return (ImageRequestManager) Glide.with($this$getRequestManager);
   }
}
