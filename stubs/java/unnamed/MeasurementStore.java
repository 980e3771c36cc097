// Stand-in for the measurement SDK piece: the store of named values.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MeasurementStore extends BaseService {
    public Object pending;
    public String currentValue;
    private final Map<String, Object> values = new HashMap<>();

    public MeasurementStore(AppContext app) { super(app); }

    public synchronized void setValue(String name, Object value) { values.put(name, value); }

    public synchronized Object queryValue(String name) { return values.get(name); }
}
