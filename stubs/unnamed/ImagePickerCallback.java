// Stand-in for EasyImage's Callbacks (pl.aprilapps.easyphotopicker) under the project's name.
package unnamed;

import androidx.annotation.NonNull;

import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public interface ImagePickerCallback {

    void onMediaFilesPicked(@NonNull MediaFile[] imageFiles, @NonNull MediaSource source);

    void onImagePickerError(@NonNull Throwable error, @NonNull MediaSource source);

    void onCanceled(@NonNull MediaSource source);
}
