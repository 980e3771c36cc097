// Stand-in for the measurement SDK piece: builder of zzgf.
package com.google.android.gms.internal.measurement;

import java.util.List;

public class zzge {
    public void zza(List<Long> values) {}

    public void zzb(int id) {}

    public zzgf zzaA() { return new zzgf(); }
}
