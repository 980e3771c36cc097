/*
 * A shared supplier that returns zznm.zzf() cast to int, so callers receive an Integer object.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zznm;

public final class ElapsedSecondsSupplier implements Supplier {
    public static final ElapsedSecondsSupplier INSTANCE = new ElapsedSecondsSupplier();

    @Override
    public final Object get() {
        return (int) zznm.zzf();
    }
}
