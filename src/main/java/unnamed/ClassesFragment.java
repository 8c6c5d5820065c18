/*
 * Builds the classes page in code once the view exists. For each group constant except UNKNOWN it
 * appends a header, then the rows of every record constant whose group matches, all into one
 * LinearLayout. Taps are forwarded to the hosting main activity, which does the searching; under
 * any other host they do nothing. On-screen order follows the declaration order of both enums.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melviria.creaturesofearthfree.Activity_Main;
import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;

/**
 * First page of the main screen: every group in its colours, followed by its classes with their
 * icons. A tap on either searches for it on the search page.
 */
public class ClassesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = view.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        final LinearLayout list = view.findViewById(R.id.classes_container);
        // values() returns constants in declaration order, which fixes the order of the headers.
        for (final FilterRecord group : FilterRecord.values()) {
            // UNKNOWN only stands for rows without a class, so it is no group to browse.
            if (group == FilterRecord.UNKNOWN) {
                continue;
            }
            // Inflating against the list with attachToRoot false gives the item layout params
            // suited to the LinearLayout; addView then places it last.
            final TextView groupView = (TextView) inflater.inflate(R.layout.classes_group_item, list, false);
            groupView.setText(group.getNameRes());
            // Headers use the group's dark colour and rows its light one, so each group block
            // reads as one colour family.
            groupView.setBackgroundColor(ContextCompat.getColor(context, group.getDarkColorRes()));
            groupView.setOnClickListener(v -> onGroupClicked(group));
            list.addView(groupView);
            // Every class is scanned for each group, so a class appears exactly once, under its
            // own group's header; a class whose group is UNKNOWN is never listed.
            for (final CreatureRecord creatureClass : CreatureRecord.values()) {
                if (creatureClass.getGroup() != group) {
                    continue;
                }
                final View row = inflater.inflate(R.layout.classes_class_item, list, false);
                ((ImageView) row.findViewById(R.id.classes_class_icon)).setImageResource(creatureClass.getIconRes());
                ((TextView) row.findViewById(R.id.classes_class_name)).setText(creatureClass.getNameRes());
                row.setBackgroundColor(ContextCompat.getColor(context, group.getLightColorRes()));
                // The lambda captures this iteration's final loop variable, so each row reports
                // its own class.
                row.setOnClickListener(v -> onClassClicked(creatureClass));
                list.addView(row);
            }
        }
    }

    private void onClassClicked(@NonNull CreatureRecord creatureClass) {
        // getActivity is null once the fragment is detached, and instanceof is false for null, so
        // a late tap is ignored.
        if (getActivity() instanceof Activity_Main) {
            ((Activity_Main) getActivity()).showClass(creatureClass);
        }
    }

    private void onGroupClicked(@NonNull FilterRecord group) {
        if (getActivity() instanceof Activity_Main) {
            ((Activity_Main) getActivity()).showFilter(group);
        }
    }
}
