// Stand-in for the measurement SDK piece: consent settings parsed from their string form.
package unnamed;

import android.text.TextUtils;

public class ConsentSettings {
    public final String value;

    public ConsentSettings(String value) { this.value = value; }

    public static ConsentSettings fromString(String value) { return new ConsentSettings(value); }

    public boolean supersedes(ConsentSettings other) { return other == null || !TextUtils.equals(value, other.value); }

    @Override
    public String toString() { return value; }
}
