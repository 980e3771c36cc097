/*
 * Reads one sub-value from the store's nested maps: the fixed key picks an inner map and zza's
 * argument picks its entry.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzo;

import java.util.Map;

/**
 * Reads values from the backing ValueStore's map for a specific key.
 */
public final class MapBackedValueReader implements zzo {
    public final String key;

    @Override
    public final String zza(String subKey) {
        Map<String, String> sub = this.store.valueMaps.get(key);
        // Null is returned when the key has no inner map, when subKey is absent, or when the entry
        // itself is null.
        if (sub != null && sub.containsKey(subKey)) {
            return sub.get(subKey);
        }
        return null;
    }

    public final ValueStore store;

    public MapBackedValueReader(ValueStore store, String key) {
        this.store = store;
        this.key = key;
    }
}
