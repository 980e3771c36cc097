// Stand-in for the measurement SDK piece: a cached client config.
package com.google.android.gms.internal.measurement;

public class zzc {}
