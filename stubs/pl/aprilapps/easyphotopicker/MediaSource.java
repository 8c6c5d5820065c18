// Stand-in for EasyImage's MediaSource (pl.aprilapps.easyphotopicker): where a picked file came from.
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    CHOOSER,
    GALLERY,
    CAMERA_IMAGE
}
