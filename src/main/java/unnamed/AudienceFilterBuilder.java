/*
 * Collects per-id filter state for one named audience and turns it into a zzfk result. apply()
 * folds each EventUpdate into state keyed by update.getId(): two boolean bit sets, a map that
 * keeps the largest value seen, and a map of value lists. build() reads the same state, wraps the
 * bit sets, values and sorted lists in a zzgd, and adds the config version, the enabled flag and
 * any previous result. The second constructor restores that state from saved values, so apply()
 * and build() then work on it.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.google.android.gms.internal.measurement.zzfj;
import com.google.android.gms.internal.measurement.zzfk;
import com.google.android.gms.internal.measurement.zzfl;
import com.google.android.gms.internal.measurement.zzfm;
import com.google.android.gms.internal.measurement.zzgc;
import com.google.android.gms.internal.measurement.zzgd;
import com.google.android.gms.internal.measurement.zzge;
import com.google.android.gms.internal.measurement.zzgf;
import com.google.android.gms.internal.measurement.zzoh;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AudienceFilterBuilder {
    /**
     * Gives apply() access to the app's config, where DEDUPE_LIST_VALUES is looked up under this
     * builder's name.
     */
    public final MeasurementContext owner;
    public String name;
    public boolean enabled;
    public BitSet boolFlags;
    public BitSet boolValues;
    /**
     * Per-id value: the largest one seen so far, after dividing by 1000.
     */
    public Map<Integer, Long> longValues;
    /**
     * Per-id lists of values, each divided by 1000; build() sorts them in place.
     */
    public Map<Integer, List<Long>> longListValues;
    /**
     * Earlier result from the restoring constructor; build() copies it into the output only when
     * it is non-null.
     */
    public zzgd previous;

    public AudienceFilterBuilder(MeasurementContext owner, String name) {
        this.owner = owner;
        this.name = name;
        this.enabled = true;
        this.boolFlags = new BitSet();
        this.boolValues = new BitSet();
        this.longValues = new ArrayMap();
        this.longListValues = new ArrayMap();
    }

    public final void apply(@NonNull EventUpdate update) {
        int index = update.getId();
        if (update.boolValue != null) {
            this.boolValues.set(index, update.boolValue);
        }
        if (update.boolFlag != null) {
            this.boolFlags.set(index, update.boolFlag);
        }
        if (update.longValue != null) {
            Long current = this.longValues.get(index);
            // Integer division truncates, so 12999 becomes 12 and 12000 also becomes 12; the
            // second of these never replaces the first.
            long value = update.longValue / 1000;
            // A later update wins only when it is strictly larger: with 12 stored, 15 replaces it,
            // while 12 or 9 leaves it.
            if (current == null || value > current) {
                this.longValues.put(index, value);
            }
        }
        if (update.listValue != null) {
            List<Long> list = this.longListValues.get(index);
            // The list is created on the first list update for an id and is shared by all later
            // updates for that id.
            if (list == null) {
                list = new ArrayList<>();
                this.longListValues.put(index, list);
            }
            // The clear runs before the new value is added, so after a resetting update the list
            // holds just that value.
            if (update.resetsList()) {
                list.clear();
            }
            zzoh.zzc();
            // replacesList() updates get the same clear, but only when DEDUPE_LIST_VALUES is
            // enabled for this name.
            if (this.owner.app.config.isEnabled(this.name, ConfigKeys.DEDUPE_LIST_VALUES) && update.replacesList()) {
                list.clear();
            }
            zzoh.zzc();
            // With the flag on, each value is stored only once
            if (this.owner.app.config.isEnabled(this.name, ConfigKeys.DEDUPE_LIST_VALUES)) {
                long value = update.listValue / 1000;
                if (list.contains(value)) {
                    return;
                }
                list.add(value);
                return;
            }
            // Without the flag, duplicates are kept: two updates of 5000 leave [5, 5].
            list.add(update.listValue / 1000);
        }
    }

    /**
     * Rebuilds the builder from earlier state. Each listValues entry becomes a one-element list.
     * This builder starts disabled and keeps the given previous result.
     */
    public AudienceFilterBuilder(MeasurementContext measurementContext, String name, zzgd previous, BitSet boolFlags, BitSet boolValues, Map<Integer, Long> longValues, Map<Integer, Long> listValues) {
        this.owner = measurementContext;
        this.name = name;
        this.boolFlags = boolFlags;
        this.boolValues = boolValues;
        this.longValues = longValues;
        this.longListValues = new ArrayMap();
        for (Integer id : listValues.keySet()) {
            List list = new ArrayList();
            list.add(listValues.get(id));
            this.longListValues.put(id, list);
        }
        this.enabled = false;
        this.previous = previous;
    }

    @NonNull
    public final zzfk build(int configVersion) {
        List valueEntries;
        List timestampLists;
        zzfj resultBuilder = zzfk.zzb();
        resultBuilder.zza(configVersion);
        resultBuilder.zzc(this.enabled);
        if (this.previous != null) {
            resultBuilder.zzd(this.previous);
        }
        zzgc filterResults = zzgd.zzf();
        filterResults.zzb(BitSetUtils.toLongList(this.boolFlags));
        filterResults.zzd(BitSetUtils.toLongList(this.boolValues));
        // A null value map leaves out the value entries entirely, while a null list map below
        // still sets an empty list.
        if (this.longValues == null) {
            valueEntries = null;
        } else {
            List entries = new ArrayList(this.longValues.size());
            for (Integer key : this.longValues.keySet()) {
                int id = key;
                Long value = this.longValues.get(id);
                // Null map values are dropped, so the output can have fewer entries than the map
                // has keys.
                if (value != null) {
                    zzfl valueBuilder = zzfm.zzc();
                    valueBuilder.zzb(id);
                    valueBuilder.zza(value);
                    entries.add(valueBuilder.zzaA());
                }
            }
            valueEntries = entries;
        }
        if (valueEntries != null) {
            filterResults.zza(valueEntries);
        }
        if (this.longListValues == null) {
            timestampLists = Collections.emptyList();
        } else {
            timestampLists = new ArrayList(this.longListValues.size());
            for (Integer id : this.longListValues.keySet()) {
                zzge listBuilder = zzgf.zzd();
                listBuilder.zzb(id);
                List list = this.longListValues.get(id);
                // An id mapped to a null list still produces an entry that carries only its id.
                if (list != null) {
                    // Ascending sort in place: [30, 10, 20] becomes [10, 20, 30], both in the
                    // output and in longListValues.
                    Collections.sort(list);
                    listBuilder.zza(list);
                }
                timestampLists.add(listBuilder.zzaA());
            }
        }
        filterResults.zzc(timestampLists);
        resultBuilder.zzb(filterResults);
        return resultBuilder.zzaA();
    }
}
