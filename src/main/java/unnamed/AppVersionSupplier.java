/*
 * Supplies a shared singleton whose get() returns zznp.zzb() narrowed to int and boxed as an
 * Object.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zznp;

public final class AppVersionSupplier implements Supplier {

    public final static AppVersionSupplier INSTANCE = new AppVersionSupplier();

    @Override
    public final Object get() {
        return (int) zznp.zzb();
    }
}
