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

/**
 * Gathers results per filter id: two bitsets, one maximum value per id, and a value list per id.
 * build() turns them into a zzfk.
 */
public final class AudienceFilterBuilder {
    public final MeasurementContext owner;
    public String name;
    public boolean enabled;
    public BitSet boolFlags;
    public BitSet boolValues;
    public Map<Integer, Long> longValues;
    public Map<Integer, List<Long>> longListValues;
    public zzgd previous;

    /**
     * A fresh builder starts enabled, with empty collections and no previous result.
     */
    public AudienceFilterBuilder(MeasurementContext owner, String str) {
        this.owner = owner;
        this.name = str;
        this.enabled = true;
        this.boolFlags = new BitSet();
        this.boolValues = new BitSet();
        this.longValues = new ArrayMap();
        this.longListValues = new ArrayMap();
    }

    public final void apply(@NonNull EventUpdate update) {
        int index = update.getId();
        if (update.boolValue != null) {
            this.boolValues.set(index, update.boolValue.booleanValue());
        }
        if (update.boolFlag != null) {
            this.boolFlags.set(index, update.boolFlag.booleanValue());
        }
        if (update.longValue != null) {
            Long l = this.longValues.get(index);
            // Values are divided by 1000 with truncation. For example, 1234567 becomes 1234.
            long longValue = update.longValue / 1000;
            // Only a strictly larger value replaces the stored one, so each id keeps its maximum.
            if (l == null || longValue > l.longValue()) {
                this.longValues.put(index, longValue);
            }
        }
        if (update.listValue != null) {
            List<Long> collection = this.longListValues.get(Integer.valueOf(index));
            if (collection == null) {
                collection = new ArrayList<>();
                this.longListValues.put(Integer.valueOf(index), collection);
            }
            // resetsList always clears the list. replacesList clears it only when
            // DEDUPE_LIST_VALUES is on.
            if (update.resetsList()) {
                collection.clear();
            }
            zzoh.zzc();
            if (this.owner.app.config.isFlagEnabled(this.name, ConfigKeys.DEDUPE_LIST_VALUES) && update.replacesList()) {
                collection.clear();
            }
            zzoh.zzc();
            // With the flag on, each value is stored only once
            if (this.owner.app.config.isFlagEnabled(this.name, ConfigKeys.DEDUPE_LIST_VALUES)) {
                // Duplicates are compared after division, so 5000 and 5999 both count as 5.
                long longValue2 = update.listValue / 1000;
                if (collection.contains(Long.valueOf(longValue2))) {
                    return;
                }
                collection.add(Long.valueOf(longValue2));
                return;
            }
            collection.add(Long.valueOf(update.listValue / 1000));
        }
    }

    /**
     * Rebuilds the builder from earlier state. Each map2 entry becomes a one-element list. This
     * builder starts disabled and passes zzgd on as the previous result.
     */
    public AudienceFilterBuilder(MeasurementContext measurementContext, String str, zzgd zzgd, BitSet bitSet, BitSet bitSet2, Map<Integer, Long> map, Map<Integer, Long> map2) {
        this.owner = measurementContext;
        this.name = str;
        this.boolFlags = bitSet;
        this.boolValues = bitSet2;
        this.longValues = map;
        this.longListValues = new ArrayMap();
        for (Integer num : map2.keySet()) {
            List arrayList = new ArrayList();
            arrayList.add((Long) map2.get(num));
            this.longListValues.put(num, arrayList);
        }
        this.enabled = false;
        this.previous = zzgd;
    }

    /**
     * Writes configVersion and the enabled flag, and adds the previous result only when one
     * exists.
     */
    @NonNull
    public final zzfk build(int configVersion) {
        List arrayList;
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
        // A null map adds no value entries. Entries with null values are skipped.
        if (this.longValues == null) {
            arrayList = null;
        } else {
            List arrayList2 = new ArrayList(this.longValues.size());
            for (Integer intValue : this.longValues.keySet()) {
                int intValue2 = intValue.intValue();
                Long l = (Long) this.longValues.get(Integer.valueOf(intValue2));
                if (l != null) {
                    zzfl valueBuilder = zzfm.zzc();
                    valueBuilder.zzb(intValue2);
                    valueBuilder.zza(l);
                    arrayList2.add((zzfm) valueBuilder.zzaA());
                }
            }
            arrayList = arrayList2;
        }
        if (arrayList != null) {
            filterResults.zza(arrayList);
        }
        // A null map yields an empty list. A null list still yields an entry carrying only its id.
        if (this.longListValues == null) {
            timestampLists = Collections.emptyList();
        } else {
            timestampLists = new ArrayList(this.longListValues.size());
            for (Integer intValue3 : this.longListValues.keySet()) {
                zzge listBuilder = zzgf.zzd();
                listBuilder.zzb(intValue3);
                List list = (List) this.longListValues.get(intValue3);
                if (list != null) {
                    // Sorts the stored list in place, so the builder's own list is reordered too.
                    Collections.sort(list);
                    listBuilder.zza(list);
                }
                timestampLists.add((zzgf) listBuilder.zzaA());
            }
        }
        filterResults.zzc(timestampLists);
        resultBuilder.zzb(filterResults);
        return (zzfk) resultBuilder.zzaA();
    }
}
