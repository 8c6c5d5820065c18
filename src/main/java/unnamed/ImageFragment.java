/*
 * A pager page that shows one drawable resource in a zoomable view. newInstance puts the resource
 * id into the arguments, and onViewCreated reads it back and hands it to the scale image view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melviria.creaturesofearthfree.R;

/**
 * One page of the images pager: the drawable from the arguments in a zoomable view.
 */
public class ImageFragment extends Fragment {

    private static final String KEY_IMAGE_RES = "KEY_IMAGE_RES";

    @NonNull
    public static ImageFragment newInstance(@DrawableRes final int imageRes) {
        final ImageFragment fragment = new ImageFragment();
        final Bundle args = new Bundle();
        // The fragment manager keeps the arguments, so the image survives recreation; a fragment
        // made without newInstance has no arguments and fails in requireArguments.
        args.putInt(KEY_IMAGE_RES, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final SubsamplingScaleImageView imageView = view.findViewById(R.id.zoomImage);
        // The zoomable view loads the resource itself from the id.
        imageView.setImage(ImageSource.resource(requireArguments().getInt(KEY_IMAGE_RES)));
    }
}
