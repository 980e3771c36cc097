/*
 * Singleton Supplier whose get returns zznm.zzk() on every call; it holds no state.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zznm;

public final class MeasurementFlagSupplier implements Supplier {
	public static final MeasurementFlagSupplier instance = new MeasurementFlagSupplier();

	@Override
	public final Object get() {
		return zznm.zzk();
	}
}
