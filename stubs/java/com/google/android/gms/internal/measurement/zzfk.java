// Stand-in for the measurement SDK piece: an audience filter result message.
package com.google.android.gms.internal.measurement;

public class zzfk {
    public static zzfj zzb() { return new zzfj(); }
}
