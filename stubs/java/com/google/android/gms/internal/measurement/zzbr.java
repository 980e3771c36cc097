// Stand-in for the measurement SDK piece: the install referrer service.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzbr {
    Bundle zzd(Bundle request) throws RemoteException;
}
