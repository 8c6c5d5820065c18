/*
 * Builds the licenses list from the fragment's arguments. newInstance merges the config's bundle
 * with optional extras, and onCreateView reads LicenseInfo entries and an optional ButtonInfo back
 * out of them. Each license adds one inflated row, and the button is hidden when no ButtonInfo is
 * found.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlebex.baseutils.apputils.showlicenses.ButtonInfo;
import com.norlebex.baseutils.apputils.showlicenses.LicenseInfo;

/**
 * Lists the name and text of each license of its arguments, and the button of the ButtonInfo
 * when there is one.
 */
public class LicensesFragment extends Fragment {

    /**
     * The arguments are the config's bundle (which holds the licenses and the button) plus
     * extraArgs when given.
     */
    @NonNull
    public static LicensesFragment newInstance(@NonNull LicenseConfig config, @Nullable Bundle extraArgs) {
        final Bundle args = config.toBundle();
        if (extraArgs != null) {
            // Extra keys overwrite config keys of the same name, so extraArgs can replace the
            // title or theme set on the config.
            args.putAll(extraArgs);
        }
        final LicensesFragment fragment = new LicensesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(Layouts.licensesFragment, container, false);
        final LinearLayout list = view.findViewById(Ids.licensesList);

        final LicenseInfo[] infos = LicenseInfo.fromBundle(getArguments());
        if (infos != null) {
            for (LicenseInfo info : infos) {
                // Inflated with the list as parent for its layout params but not attached, because
                // addView below attaches it.
                final View item = inflater.inflate(Layouts.licenseItem, list, false);
                ((TextView) item.findViewById(Ids.licenseName)).setText(info.getNameRes());
                ((TextView) item.findViewById(Ids.licenseText)).setText(info.getTextRes());
                list.addView(item);
            }
        }

        final Button button = view.findViewById(Ids.licensesButton);
        final ButtonInfo buttonInfo = ButtonInfo.fromBundle(getArguments());
        if (buttonInfo == null) {
            // GONE rather than INVISIBLE, so the missing button takes no space in the layout.
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonInfo.getLabelRes());
            // The link is used as an activity class name within the app's own package, which is
            // taken from the clicked view's context.
            button.setOnClickListener(v -> startActivity(new Intent().setClassName(v.getContext(), buttonInfo.getLink())));
        }
        return view;
    }
}
