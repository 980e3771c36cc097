// Stand-in for the ad SDK's service locator: hands out the services put in its map.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Injector {
    public final Context context;
    public final Map<Class<?>, Object> services = new HashMap<>();

    public Injector(Context context) {
        this.context = context;
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    public abstract class Creator {
        public Creator(Object tag) {
        }

        public abstract Object create();
    }
}
