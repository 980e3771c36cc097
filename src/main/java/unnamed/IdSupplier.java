package unnamed;

import com.google.android.gms.internal.measurement.zzns;

/**
 * Shared stateless instance that returns the library value unchanged.
 */
public final class IdSupplier implements Supplier {
    public static final IdSupplier INSTANCE = new IdSupplier();

    @Override
    public final Object get() {
        return zzns.zzc();
    }
}
