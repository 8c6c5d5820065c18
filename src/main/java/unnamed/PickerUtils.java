package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PickerUtils {

    public interface PickerAction {
        void run(@NonNull ImagePicker picker);
    }

    private PickerUtils() {
    }

    /**
     * Runs the action with the picker, or does nothing when there is no picker.
     */
    public static void withPicker(@Nullable ImagePicker picker, @NonNull PickerAction action) {
        if (picker != null) {
            action.run(picker);
        }
    }
}
