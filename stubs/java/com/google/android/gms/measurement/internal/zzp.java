// Stand-in for the measurement SDK piece: app info (e: package, z: consent).
package com.google.android.gms.measurement.internal;

public class zzp {
    public String e, z;
}
