// Stand-in for EasyImage's ChooserType (pl.aprilapps.easyphotopicker): the chooser's choice of sources.
package pl.aprilapps.easyphotopicker;

import android.content.Intent;

import androidx.annotation.NonNull;

public enum ChooserType {
    CAMERA_AND_GALLERY(Intent.ACTION_GET_CONTENT);

    // Action of the intent that offers the stored pictures beside the camera.
    @NonNull
    public final String galleryAction;

    ChooserType(@NonNull String galleryAction) {
        this.galleryAction = galleryAction;
    }
}
