// Stand-in for the ad SDK's JSON value.
package unnamed;

public class JsonValue {
    public final Object value;

    public JsonValue(Object value) {
        this.value = value;
    }

    public String asString() {
        return String.valueOf(value);
    }
}
