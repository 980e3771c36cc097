// Stand-in for the measurement SDK piece: argument and state checks.
package unnamed;

import android.text.TextUtils;

public class Checks {
    public static void checkNotNull(Object o) {
        if (o == null) throw new NullPointerException("null reference");
    }

    public static void checkNotEmpty(String s) {
        if (TextUtils.isEmpty(s)) throw new IllegalArgumentException("Given String is empty or null");
    }

    public static void checkInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }
}
