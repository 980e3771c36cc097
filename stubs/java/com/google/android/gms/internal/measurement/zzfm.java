// Stand-in for the measurement SDK piece: an id-value message.
package com.google.android.gms.internal.measurement;

public class zzfm {
    public static zzfl zzc() { return new zzfl(); }
}
