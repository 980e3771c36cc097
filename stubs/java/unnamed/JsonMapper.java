// Stand-in for the ad SDK's JSON serializer: reads and writes JsonTree objects.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {
    public Object fromJson(String json, Class<?> type) {
        try {
            return type.cast(new JsonTree(new JSONObject(json)));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson(JsonTree tree) {
        return tree.object.toString();
    }
}
