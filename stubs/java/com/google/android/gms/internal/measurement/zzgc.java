// Stand-in for the measurement SDK piece: builder of zzgd.
package com.google.android.gms.internal.measurement;

import java.util.List;

public class zzgc {
    public void zza(List<zzfm> values) {}

    public void zzb(List<Long> flags) {}

    public void zzc(List<zzgf> lists) {}

    public void zzd(List<Long> values) {}
}
