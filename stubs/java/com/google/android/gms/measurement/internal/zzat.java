// Stand-in for the measurement SDK piece: an event.
package com.google.android.gms.measurement.internal;

public class zzat {}
