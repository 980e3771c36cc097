/*
 * Singleton Supplier whose get returns the result of zzpc.zzc() on every call, with no caching.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzpc;

public final class MeasurementConfigSupplier implements Supplier {
	public static final MeasurementConfigSupplier instance = new MeasurementConfigSupplier();

	@Override
	public final Object get() {
		return zzpc.zzc();
	}
}
