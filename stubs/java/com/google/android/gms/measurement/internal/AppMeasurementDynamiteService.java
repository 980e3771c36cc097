// Stand-in for the measurement SDK piece: the dynamite measurement service.
package com.google.android.gms.measurement.internal;

import unnamed.AppContext;

public class AppMeasurementDynamiteService {
    public AppContext e;
}
