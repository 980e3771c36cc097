// Stand-in for the measurement SDK piece: the remote result callback.
package com.google.android.gms.internal.measurement;

public interface zzcf {}
