package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of an in-app product, read from its JSON description.
 */
public class SkuDetails {

    public String json;
    public String productId;

    // Construct SkuDetails from the specified JSON string.
    public SkuDetails(String type, String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        // Throws JSONException if json is not a JSON object; the type argument is not used. A
        // missing productId becomes the empty string.
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
