package unnamed;

import android.content.ServiceConnection;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzbr;

/**
 * Queries the install referrer service about the owning connection's package and hands its answer
 * to the fetcher.
 */
public final class InstallReferrerTask implements Runnable {
    public final ServiceConnection connection;
    public final zzbr referrerService;
    public final ReferrerConnection owner;

    public InstallReferrerTask(ReferrerConnection owner, zzbr referrerService, ServiceConnection connection) {
        this.owner = owner;
        this.referrerService = referrerService;
        this.connection = connection;
    }

    @Override
    public final void run() {
        ReferrerConnection owner = this.owner;
        ReferrerFetcher fetcher = owner.fetcher;
        String packageName = owner.packageName;
        zzbr service = this.referrerService;
        // Must run on the worker thread; the check happens before the remote call.
        fetcher.app.getScheduler().checkOnWorkerThread();
        Bundle bundle = new Bundle();
        bundle.putString("package_name", packageName);
        // A null response and any exception are only logged as warnings; neither one ends the
        // method at this point, and the fetcher then gets no answer (null).
        Bundle response = null;
        try {
            if ((response = service.zzd(bundle)) == null) {
                fetcher.app.getLogger().warning.log("Install Referrer Service returned a null response");
            }
        } catch (Exception exception) {
            fetcher.app.getLogger().warning.log("Exception occurred while retrieving the Install Referrer", exception.getMessage());
        }
        fetcher.app.getScheduler().checkOnWorkerThread();
        AppContext.ensureInitialized();
        fetcher.onReferrerResponse(response);
    }
}
