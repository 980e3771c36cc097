/*
 * Declares, as a binder IInterface, the calls a client can make on the measurement service: sends
 * that pass an app-info object with a bundle, event, property or nothing else, and lookups that
 * return lists of stored properties. Only getUserProperties, getConditionalProperties and
 * fetchUserProperties declare RemoteException, so callers must handle it for those three alone.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzp;

import java.util.List;

/**
 * Binder interface for sending events, user properties and app info to the measurement service,
 * and for querying stored properties. getAppValue and encodeEvent may return null.
 */
public interface RemoteMeasurementService extends IInterface {
    void sendBundle(Bundle bundle, zzp appInfo);

    void sendConditionalProperty(zzab conditionalProperty, zzp appInfo);

    List<zzkv> getUserProperties(String appId, @Nullable String first, @Nullable String second, boolean flag) throws RemoteException;

    void sendAppInfo(zzp appInfo);

    @Nullable
    String getAppValue(zzp appInfo);

    List<zzab> queryConditionalPropertiesForApp(String appId, @Nullable String first, @Nullable String second);

    @Nullable
    byte[] encodeEvent(zzat event, String appId);

    void registerApp(zzp appInfo);

    /**
     * Unlike queryConditionalPropertiesForApp, both appId and propertyName may be null here, and
     * the call also takes appInfo.
     */
    List<zzab> getConditionalProperties(@Nullable String appId, @Nullable String propertyName, zzp appInfo) throws RemoteException;

    void refreshApp(zzp appInfo);

    void sendEvent(zzat event, zzp appInfo);

    void updateApp(zzp appInfo);

    /**
     * Of the three strings, only the last is required to be non-null.
     */
    void sendValues(long time, @Nullable String first, @Nullable String second, String third);

    List<zzkv> fetchUserProperties(@Nullable String first, @Nullable String second, boolean flag, zzp appInfo) throws RemoteException;

    void sendUserProperty(zzkv userProperty, zzp appInfo);
}
