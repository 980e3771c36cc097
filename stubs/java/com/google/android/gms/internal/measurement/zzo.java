// Stand-in for the measurement SDK piece: reads a value by key.
package com.google.android.gms.internal.measurement;

public interface zzo {
    String zza(String key);
}
