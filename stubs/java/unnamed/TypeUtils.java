// Stand-in for the ad SDK's type helper: a primitive type becomes its wrapper class.
package unnamed;

import java.lang.invoke.MethodType;

public class TypeUtils {
    @SuppressWarnings("unchecked")
    public static <T> Class<T> wrap(Class<T> type) {
        return (Class<T>) MethodType.methodType(type).wrap().returnType();
    }
}
