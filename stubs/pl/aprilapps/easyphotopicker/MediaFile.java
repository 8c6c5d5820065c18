// Stand-in for EasyImage's MediaFile (pl.aprilapps.easyphotopicker): a picked photo as a file of the app.
package pl.aprilapps.easyphotopicker;

import androidx.annotation.NonNull;

import java.io.File;

public class MediaFile {

    @NonNull
    private final File file;

    public MediaFile(@NonNull File file) {
        this.file = file;
    }

    @NonNull
    public File getFile() {
        return file;
    }
}
