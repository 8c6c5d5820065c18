/*
 * Inflates a static page whose single button starts the send-creature form activity, with the
 * intent built by Activity_SendCreatureForm.createIntent.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.sendcreatureform.Activity_SendCreatureForm;

/**
 * Last page of the main screen: tells what the send form is for and opens it.
 */
public class SendCreatureFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_send, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired in onViewCreated, once the view exists; the intent is built from the button's own
        // context.
        view.findViewById(R.id.send_open_form).setOnClickListener(v ->
                startActivity(Activity_SendCreatureForm.createIntent(v.getContext())));
    }
}
