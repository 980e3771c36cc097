// Stand-in for the measurement SDK piece: value maps by key.
package unnamed;

import androidx.collection.ArrayMap;

import java.util.Map;

public class ValueStore {
    public final Map<String, Map<String, String>> valueMaps = new ArrayMap<>();
}
