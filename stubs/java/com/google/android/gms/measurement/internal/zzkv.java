// Stand-in for the measurement SDK piece: a user property.
package com.google.android.gms.measurement.internal;

public class zzkv {}
