/*
 * newInstance packs a title resource, an optional title colour and a string array into the
 * arguments. onCreateView turns them into a title and one inflated paragraph per text. A title id
 * of 0 hides the title, and a missing colour key leaves the theme's colour.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melviria.creaturesofearthfree.R;

/**
 * Shows the given texts, one paragraph each, under the screen's title.
 */
public class ShowTextsFragment extends Fragment {

    private static final String KEY_TITLE_RES = "KEY_TITLE_RES";
    private static final String KEY_TITLE_COLOR = "KEY_TITLE_COLOR";
    private static final String KEY_TEXTS = "KEY_TEXTS";

    /**
     * A null title colour keeps the theme's text colour; null texts show none.
     */
    @NonNull
    public static ShowTextsFragment newInstance(@NonNull ThemeHelper theme, @Nullable @ColorInt Integer titleColor, @Nullable String[] texts) {
        final Bundle args = new Bundle();
        args.putInt(KEY_TITLE_RES, theme.getTitleRes());
        if (titleColor != null) {
            // The key is stored only for a non-null colour, and onCreateView checks for its
            // presence, so any int, even 0 (transparent), counts as a colour.
            args.putInt(KEY_TITLE_COLOR, titleColor);
        }
        args.putStringArray(KEY_TEXTS, texts);
        final ShowTextsFragment fragment = new ShowTextsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(ShowTextsLayouts.FRAGMENT_SHOW_TEXTS, container, false);
        // Throws when the fragment has no arguments, so it has to be made through newInstance.
        final Bundle args = requireArguments();

        final TextView title = view.findViewById(R.id.show_texts_title);
        final int titleRes = args.getInt(KEY_TITLE_RES);
        if (titleRes == 0) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleRes);
            if (args.containsKey(KEY_TITLE_COLOR)) {
                title.setTextColor(args.getInt(KEY_TITLE_COLOR));
            }
        }

        final LinearLayout list = view.findViewById(R.id.show_texts_list);
        final String[] texts = args.getStringArray(KEY_TEXTS);
        if (texts != null) {
            for (String text : texts) {
                // Each paragraph is inflated with the list's layout params and added by hand; the
                // item layout's root must be a TextView for this cast to succeed.
                final TextView paragraph = (TextView) inflater.inflate(R.layout.show_texts_item, list, false);
                paragraph.setText(text);
                list.addView(paragraph);
            }
        }
        return view;
    }
}
