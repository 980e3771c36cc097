// Stand-in for the ad SDK's JSON object tree, over org.json.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTree {
    public final JSONObject object;

    public JsonTree(JSONObject object) {
        this.object = object;
    }

    public void put(String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JsonValue get(String name) {
        Object value = object.opt(name);
        return value == null ? null : new JsonValue(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonTree && object.toString().equals(((JsonTree) o).object.toString());
    }

    @Override
    public int hashCode() {
        return object.toString().hashCode();
    }
}
