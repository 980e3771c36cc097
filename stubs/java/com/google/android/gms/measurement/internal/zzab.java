// Stand-in for the measurement SDK piece: a conditional user property.
package com.google.android.gms.measurement.internal;

public class zzab {}
