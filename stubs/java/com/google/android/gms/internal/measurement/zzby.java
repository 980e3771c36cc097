// Stand-in for the measurement SDK piece: the measurement handler.
package com.google.android.gms.internal.measurement;

import android.os.Handler;
import android.os.Looper;

public class zzby extends Handler {
    public zzby(Looper looper) { super(looper); }
}
