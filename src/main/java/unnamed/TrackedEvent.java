/*
 * Event record that holds a Gson JsonObject of properties. It is built either from stored JSON
 * plus a sequence number, or from a key plus properties stamped with the current time. toJson
 * writes the properties back out, getProperty reads one as a string, and equality compares key and
 * properties but never sequence.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

public class TrackedEvent {

    public static final Gson serializer = new Gson();
    public JsonObject properties;
    public int sequence;
    public EventKey key;

    /**
     * Rebuilds an event from stored JSON; key is not set on this path (null, which equals only null).
     */
    public TrackedEvent(String strJsonObject, int sequence) {
        this.properties = serializer.fromJson(strJsonObject, JsonObject.class);
        this.sequence = sequence;
    }

    /**
     * The caller's JsonObject is stored and changed in place, so the timestamp property also
     * appears in the caller's object.
     */
    public TrackedEvent(EventKey eventKey, JsonObject properties, TrackedEventOption options) {
        this.key = eventKey;
        this.properties = properties;

        // Add the property with the timestamp
        this.properties.addProperty(EventProperty.TIMESTAMP.toString(), System.currentTimeMillis());
    }

    public String toJson() {
        return serializer.toJson(this.properties);
    }

    public String getProperty(EventProperty key) {
        JsonElement ret = this.properties.get(key.toString());

        if (ret != null) {
            // A missing key gives null. A present value is converted with getAsString, so a stored
            // number 42 comes back as "42".
            return ret.getAsString();
        }

        return null;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof TrackedEvent)) {
            return false;
        }
        TrackedEvent other = (TrackedEvent) o;
        if (!Objects.equals(this.key, other.key)) {
            return false;
        }
        return this.properties.equals(other.properties);
    }

}
