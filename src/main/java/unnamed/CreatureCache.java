package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;

import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.Creature;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The creatures of the app's data, read once from the array_creatures typed array, whose items
 * are the typed-array rows of single creatures.
 */
public final class CreatureCache {

    @NonNull
    private final List<Creature> creatures = new ArrayList<>();
    @NonNull
    private final Map<Integer, Creature> creaturesById = new HashMap<>();

    public CreatureCache() {
        final Resources res = MyApplication.requireContext().getResources();
        final TypedArray rows = res.obtainTypedArray(R.array.array_creatures);
        try {
            for (int i = 0; i < rows.length(); i++) {
                final TypedArray row = res.obtainTypedArray(rows.getResourceId(i, 0));
                try {
                    final Creature creature = new Creature(row);
                    creatures.add(creature);
                    creaturesById.put(creature.getId(), creature);
                } finally {
                    row.recycle();
                }
            }
        } finally {
            rows.recycle();
        }
    }

    /**
     * All creatures in data order. The list is the cache's own, so sorting it sorts the cache.
     */
    @NonNull
    public List<Creature> getCreatures() {
        return creatures;
    }

    @Nullable
    public Creature getCreature(int id) {
        return creaturesById.get(id);
    }

    /**
     * Sorts the list in place by the creatures' names in the language of the context.
     */
    public static void sortCreatures(@NonNull List<Creature> creatures, @NonNull final Context context) {
        final Collator collator = Collator.getInstance(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0));
        Collections.sort(creatures, (a, b) -> collator.compare(a.getName(context), b.getName(context)));
    }
}
