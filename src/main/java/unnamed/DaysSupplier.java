/*
 * A shared supplier that returns zznm.zzv() cast to int and boxed as an Integer.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zznm;

public final class DaysSupplier implements Supplier {
    public static final DaysSupplier INSTANCE = new DaysSupplier();

    @Override
    public final Object get() {
        return (int) zznm.zzv();
    }
}
