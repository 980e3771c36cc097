// Stand-in for the ad SDK's module container: hands out the services put in its map.
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ServiceContainer {
    public final Context context;
    public final Map<Class<?>, Object> services = new HashMap<>();

    public ServiceContainer(Context context) {
        this.context = context;
    }

    public <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }

    public abstract class Factory {
        public Factory(Object tag) {
        }

        public abstract Object create();
    }
}
