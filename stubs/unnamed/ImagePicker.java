// Stand-in for EasyImage (pl.aprilapps.easyphotopicker) under the project's name: a chooser for camera and gallery, the result copied into a file of the app.
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.ChooserType;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;

public class ImagePicker {

    public static final int REQUEST_PICK = 34961;

    @NonNull
    private final Context context;
    @NonNull
    private final ChooserType chooserType;
    @NonNull
    private final String folderName;
    private final boolean allowMultiple;
    private final boolean cropEnabled;
    // Where the camera was asked to write its photo; null until a pick starts.
    @Nullable
    private File cameraFile = null;

    private ImagePicker(@NonNull Builder builder) {
        this.context = builder.context;
        this.chooserType = builder.chooserType;
        this.folderName = builder.folderName;
        this.allowMultiple = builder.allowMultiple;
        this.cropEnabled = builder.cropEnabled;
    }

    public static class Builder {
        @NonNull
        private final Context context;
        @NonNull
        private ChooserType chooserType = ChooserType.CAMERA_AND_GALLERY;
        @NonNull
        private String folderName = "Images";
        private boolean allowMultiple = false;
        private boolean cropEnabled = false;

        public Builder(@NonNull Context context) {
            this.context = context.getApplicationContext();
        }

        @NonNull
        public Builder setSource(@NonNull ChooserType chooserType) {
            this.chooserType = chooserType;
            return this;
        }

        @NonNull
        public Builder setFolderName(@NonNull String folderName) {
            this.folderName = folderName;
            return this;
        }

        @NonNull
        public Builder setAllowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        @NonNull
        public Builder setCropEnabled(boolean cropEnabled) {
            this.cropEnabled = cropEnabled;
            return this;
        }

        @NonNull
        public ImagePicker build() {
            return new ImagePicker(this);
        }
    }

    /**
     * Starts a chooser offering the gallery and the camera; the camera writes into a new file of
     * the folder, shared through the app's FileProvider.
     */
    public void pick(@NonNull Activity activity) {
        File folder = getFolder();
        cameraFile = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri cameraUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent galleryIntent = new Intent(chooserType.galleryAction);
        galleryIntent.setType("image/*");
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        if (cropEnabled) {
            galleryIntent.putExtra("crop", "true");
        }

        Intent chooser = Intent.createChooser(galleryIntent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    /**
     * Hands the result of a pick to the callback: gallery images are copied into new files of the
     * folder, a camera photo is the file the camera wrote. Other request codes are left alone.
     */
    public void handleResult(int requestCode, int resultCode, @Nullable Intent data,
                             @NonNull Activity activity, @NonNull ImagePickerCallback callback) {
        if (requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCanceled(MediaSource.CHOOSER);
            return;
        }

        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        MediaSource source = uris.isEmpty() ? MediaSource.CAMERA_IMAGE : MediaSource.GALLERY;

        try {
            MediaFile[] files;
            if (source == MediaSource.GALLERY) {
                files = new MediaFile[uris.size()];
                for (int i = 0; i < uris.size(); i++) {
                    files[i] = new MediaFile(copyToFile(activity.getContentResolver(), uris.get(i)));
                }
            } else if (cameraFile != null && cameraFile.length() > 0) {
                files = new MediaFile[]{new MediaFile(cameraFile)};
            } else {
                throw new FileNotFoundException("No photo returned");
            }
            cameraFile = null;
            callback.onMediaFilesPicked(files, source);
        } catch (IOException | SecurityException e) {
            callback.onImagePickerError(e, source);
        }
    }

    @NonNull
    private File getFolder() {
        File folder = new File(context.getFilesDir(), folderName);
        folder.mkdirs();
        return folder;
    }

    @NonNull
    private File copyToFile(@NonNull ContentResolver resolver, @NonNull Uri uri) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File file = File.createTempFile("IMG_", "." + (extension != null ? extension : "jpg"), getFolder());
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }
}
